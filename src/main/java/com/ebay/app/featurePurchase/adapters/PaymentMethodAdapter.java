/*
 * Recycler adapter that shows one row per payment method, marks the selected method and reports
 * taps to a listener. Each row looks up display info for its method in AppConfig. When info
 * exists, the row shows the card icon and display digits and gets a click handler. A method
 * without display info gets a row with nothing visible. The list, selection and listener are set
 * only in the constructor, so showing a new selection needs a new adapter.
 */
package com.ebay.app.featurePurchase.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.featurePurchase.PaymentMethodRepository;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PaymentMethodDisplayInfo;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder> {
    /**
     * Read by position during binding and clicks.
     */
    private ArrayList<PaymentMethod> paymentMethods;
    /**
     * May be null, in which case no row shows the check mark.
     */
    private PaymentMethod selectedMethod;
    private PaymentMethodSelectListener listener;

    public PaymentMethodAdapter(ArrayList<PaymentMethod> methods, PaymentMethod selectedMethod, PaymentMethodSelectListener listener) {
        this.paymentMethods = methods;
        this.selectedMethod = selectedMethod;
        this.listener = listener;
    }

    @Override
    public PaymentMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promote_payment_method_choice_row, parent, false);
        return new PaymentMethodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentMethodViewHolder holder, final int position) {
        final PaymentMethod item = paymentMethods.get(position);
        PaymentMethodDisplayInfo displayInfo = AppConfig.getInstance().findPaymentMethodDisplayInfo(item);
        if (displayInfo != null) {
            // A null suffix is shown as empty text rather than passed to setText.
            String suffix = PaymentMethodRepository.getDisplayDigits(displayInfo);
            holder.label.setText(suffix == null ? "" : suffix);
            holder.icon.setImageResource(displayInfo.mCardDrawableResource);
            // Visibility is restored here because a recycled row may have been hidden by hideAll.
            holder.label.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);

            if (selectedMethod != null) {
                // Compared with equals, so the check depends on PaymentMethod equality and not
                // identity.
                holder.selectedIcon.setVisibility(selectedMethod.equals(item) ? View.VISIBLE : View.GONE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound.
                    listener.onPaymentMethodSelected(paymentMethods.get(position));
                }
            });
        } else {
            holder.hideAll();
        }
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

    public interface PaymentMethodSelectListener {
        void onPaymentMethodSelected(PaymentMethod method);
    }

    class PaymentMethodViewHolder extends RecyclerView.ViewHolder {
        /**
         * View references are looked up once per row instead of on every bind.
         */
        ImageView icon;
        TextView label;
        ImageView selectedIcon;
        LinearLayout container;

        PaymentMethodViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.payment_method_image);
            this.label = view.findViewById(R.id.payment_method_label);
            this.selectedIcon = view.findViewById(R.id.payment_method_selected);
            this.container = view.findViewById(R.id.payment_method_container);
        }

        /**
         * Hides the icon, label and check mark; the container itself is not hidden.
         */
        void hideAll() {
            icon.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.GONE);
        }
    }

}
