package com.ebay.app.p2pPayments.models;

import com.ebay.core.logging.StringUtils;

/**
 * A payment between users as a conversation shows it.
 */
public interface P2pPaymentInterface {

    String getPayerName();

    String getFormattedAmount();

    /**
     * Who started the payment: the buyer paying, or the seller asking to be paid.
     */
    enum Origin {
        PAYMENT("payment"),
        INVITE("invite");

        private final String name;

        Origin(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public static Origin fromLowerCamelCase(String origin) {
            if (StringUtils.isBlank(origin)) throw new IllegalArgumentException(origin + " is not a valid Origin");

            for (Origin value : values()) {
                if (origin.equals(value.toString())) return value;
            }

            throw new IllegalArgumentException(origin + " is not a valid Origin");
        }
    }
}
