package com.ebay.app.featurePurchase.models;

/**
 * The result PayFlow gives for a card payment, sent on to the server to reconcile the order.
 */
public class PayFlowResponse {

    private String mResult;
    private String mPnRef;
    private String mPpRef;
    private String mPoNum;
    private String mAcctNumber;
    private boolean mSavedCard;
    private String mRedirectUrl;

    public String getResult() {
        return mResult;
    }

    public String getPnRef() {
        return mPnRef;
    }

    public String getPpRef() {
        return mPpRef;
    }

    public String getPoNum() {
        return mPoNum;
    }

    public String getAcctNumber() {
        return mAcctNumber;
    }

    public boolean isSavedCard() {
        return mSavedCard;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }
}
