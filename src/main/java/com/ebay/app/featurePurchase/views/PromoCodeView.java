package com.ebay.app.featurePurchase.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ebay.app.R;
import com.ebay.app.featurePurchase.FeaturePurchaseEvents;
import com.ebay.app.featurePurchase.flows.BasePurchaseFlow;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;

/**
 * The promotion code field of the review screen, shown once bound to the order: the code entered
 * is put on the order, which sends it with the order request.
 */
public class PromoCodeView extends LinearLayout {
    private final EditText codeField;
    private PurchasableItemOrder order;

    public PromoCodeView(Context context) {
        this(context, null);
    }

    public PromoCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        codeField = new EditText(context);
        codeField.setSingleLine(true);
        codeField.setHint(R.string.promo_code);
        addView(codeField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button apply = new Button(context);
        apply.setText(R.string.apply);
        apply.setOnClickListener(v -> applyCode());
        addView(apply);
    }

    public void bind(PurchasableItemOrder order, BasePurchaseFlow flow, FeaturePurchaseEvents.PurchaseEventListener listener) {
        this.order = order;
        setVisibility(VISIBLE);
        codeField.setText(order != null ? order.getPromotionCode() : null);
    }

    private void applyCode() {
        if (order != null) {
            String code = codeField.getText().toString().trim();
            order.setPromotionCode(TextUtils.isEmpty(code) ? null : code);
        }
    }

    /**
     * Clears the field and takes the code off the order.
     */
    public void reset() {
        codeField.setText("");
        if (order != null) {
            order.setPromotionCode(null);
        }
    }
}
