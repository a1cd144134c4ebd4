package com.ebay.app.featurePurchase;

import com.ebay.app.common.network.RawMapper;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.raw.RawPaymentMethod;
import com.ebay.app.featurePurchase.models.raw.RawPaymentMethods;

import java.util.ArrayList;
import java.util.List;

/**
 *  Maps Raw payment methods response to {@link PaymentMethod}
 */
public class PaymentMethodMapper implements RawMapper {
    /**
     * Interface method to cast the objects correctly in mapRaw
     *
     * @param object Object
     * @return TransFormed list of payment methods
     */
    @Override
    public Object mapFromRaw(Object object) {
        return mapPaymentMethods((RawPaymentMethods) object);
    }

    /**
     * Convert {@link RawPaymentMethods} to {@link PaymentMethod} methods
     *
     * @param rawPaymentMethods Raw methods from api call
     * @return list Of payment methods
     */
    List<PaymentMethod> convertPaymentMethods(RawPaymentMethods rawPaymentMethods) {
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        if (rawPaymentMethods.paymentMethods != null) {
            for (RawPaymentMethod rawPaymentMethod : rawPaymentMethods.paymentMethods) {
                paymentMethods.add(new PaymentMethod(rawPaymentMethod.id, rawPaymentMethod.type, rawPaymentMethod.name));
            }
        }
        return paymentMethods;
    }

    /**
     * Transform gateway response from the API to {@link PaymentMethod}
     *
     * @param response API gateway response
     * @return Transformed list of payment methods
     */
    public List<PaymentMethod> mapPaymentMethods(RawPaymentMethods response) {
        return convertPaymentMethods(response);
    }
}
