/*
 * Builds a plain Dialog in code: a vertical layout holding a list from PaymentMethodAdapter, which
 * is given the chosen method so it can mark it, with an add-card button below. Both actions
 * dismiss the dialog before calling the callback, so whatever the callback opens appears after
 * this dialog is closed. Its nested FeatureSelectionCallback is a separate type from the
 * featurePurchase interface of the same name.
 */
package com.ebay.app.featurePurchase.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.featurePurchase.adapters.PaymentMethodAdapter;
import com.ebay.app.featurePurchase.models.PaymentMethod;

import java.util.ArrayList;

/**
 * Lets the user pick one of the available payment methods, the chosen one checked, or go on to
 * add a credit card.
 */
public class PaymentMethodPickerDialog extends Dialog {

    /** Told what the user picked. */
    public interface FeatureSelectionCallback {
        void onAddCreditCardClicked();

        void onPaymentMethodSelected(PaymentMethod paymentMethod);
    }

    /**
     * The callback is called without a null check, so a caller must pass one.
     */
    public PaymentMethodPickerDialog(Context context, int themeResId, final FeatureSelectionCallback callback,
                                     ArrayList<PaymentMethod> paymentMethods, PaymentMethod chosenPaymentMethod) {
        super(context, themeResId);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new PaymentMethodAdapter(paymentMethods, chosenPaymentMethod, method -> {
            dismiss();
            callback.onPaymentMethodSelected(method);
        }));
        content.addView(list);

        Button addCard = new Button(context);
        addCard.setText(R.string.AddPaymentInfo);
        addCard.setOnClickListener(v -> {
            dismiss();
            callback.onAddCreditCardClicked();
        });
        content.addView(addCard);
        setContentView(content);
    }
}
