package com.ebay.app.p2pPayments.events;

/**
 * Loading the funding options failed, with the error's code and message.
 */
public class P2pFundingErrorEvent {
    private final String errorCode;
    private final String errorMessage;

    public P2pFundingErrorEvent(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
