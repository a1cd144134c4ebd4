/*
 * Builds the RawReconcilePaymentRequest that links an order id to the payment method used,
 * optionally with PayFlow result data. The two-argument overload delegates with a null PayFlow
 * response.
 */
package com.ebay.app.featurePurchase;

import com.ebay.app.featurePurchase.models.PayFlowResponse;
import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.raw.RawPaymentMethod;
import com.ebay.app.featurePurchase.models.raw.RawReconcilePaymentRequest;

public class ReconcileRequestBuilder {

    public RawReconcilePaymentRequest buildReconcileRequest(
            PaymentMethod paymentMethod,
            PayFlowResponse payFlowResponse,
            String orderId) {

        RawReconcilePaymentRequest reconcile = new RawReconcilePaymentRequest();
        reconcile.orderId = orderId;
        reconcile.paymentMethod = new RawPaymentMethod(
                paymentMethod.getId(),
                paymentMethod.getType(),
                paymentMethod.getName());

        // With a null response, payFlowResponse is left unset and only the order id and method are
        // sent.
        if (payFlowResponse != null) {
            reconcile.paymentMethod.payFlowResponse = buildPayFlowResponse(payFlowResponse);
        }

        return reconcile;
    }

    public RawReconcilePaymentRequest buildReconcileRequest(
            PaymentMethod paymentMethod,
            String orderId) {

        return buildReconcileRequest(paymentMethod, null, orderId);

    }

    private RawPaymentMethod.RawPayFlowResponse buildPayFlowResponse(PayFlowResponse payFlowResponse) {
        RawPaymentMethod.RawPayFlowResponse rawResponse = new RawPaymentMethod.RawPayFlowResponse();
        rawResponse.result = payFlowResponse.getResult();
        rawResponse.pnRef = payFlowResponse.getPnRef();
        rawResponse.ppRef = payFlowResponse.getPpRef();
        rawResponse.poNum = payFlowResponse.getPoNum();
        // The account number from the PayFlow response is sent in the lastFourCardDigits field.
        rawResponse.lastFourCardDigits = payFlowResponse.getAcctNumber();
        rawResponse.saveCreditCard = payFlowResponse.isSavedCard();
        rawResponse.redirectUrl = payFlowResponse.getRedirectUrl();

        return rawResponse;
    }
}
