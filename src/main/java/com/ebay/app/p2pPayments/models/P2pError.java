/*
 * Immutable server error built through Builder. Each setter stores one field and returns the
 * builder for chaining, and build() copies the three values into a new P2pError. Fields never set
 * stay null, and only the message is exposed.
 */
package com.ebay.app.p2pPayments.models;

/**
 * An error from the payments server: its code, message and details.
 */
public class P2pError {
    private final String code;
    private final String message;
    private final String details;

    /**
     * Copies the builder's current values, so later setter calls on the same builder leave this
     * error unchanged.
     */
    private P2pError(Builder builder) {
        code = builder.code;
        message = builder.message;
        details = builder.details;
    }

    public String getMessage() {
        return message;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String code;
        private String message;
        private String details;

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDetails(String details) {
            this.details = details;
            return this;
        }

        public P2pError build() {
            return new P2pError(this);
        }
    }
}
