package com.ebay.app.featurePurchase.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.featurePurchase.adapters.PaymentMethodAdapter;
import com.ebay.app.featurePurchase.events.PaymentMethodSelectedEvent;
import com.ebay.app.featurePurchase.models.PaymentMethod;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Lists the ways to pay; the one the user taps is posted as a sticky PaymentMethodSelectedEvent,
 * which the review screen applies to the order.
 */
public class PaymentMethodListDialog extends Dialog {

    public PaymentMethodListDialog(Context context, ArrayList<PaymentMethod> paymentMethods, int themeResId) {
        super(context, themeResId);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new PaymentMethodAdapter(paymentMethods, null, method -> {
            EventBus.getDefault().postSticky(new PaymentMethodSelectedEvent(method));
            dismiss();
        }));
        setContentView(list);
    }
}
