/*
 * Immutable value object for a peer-to-peer payment, created only through its nested Builder
 * because the constructor is private. The builder takes origin and state as strings and converts
 * them to enums as each setter is called. It can also start from an existing payment to produce a
 * changed copy. Equality and hashing cover all ten fields, including updatedAt, which has no
 * getter.
 */
package com.ebay.app.p2pPayments.models;

import com.ebay.app.common.utils.ContextUtils;

import java.util.Date;
import java.util.Objects;

public class P2pPayment implements P2pPaymentInterface {

    private String paymentId;
    private P2pPaymentInterface.Origin origin;
    private P2pState state;
    private String transactionId;
    private String payeeId;
    private String payerId;
    private String payerName;
    /**
     * Raw amount text as received; formatting happens only on demand in getFormattedAmount.
     */
    private String amountText;
    private Date createdAt;
    private Date updatedAt;

    private P2pPayment(String paymentId, P2pPaymentInterface.Origin origin, P2pState state,
                       String transactionId, String payeeId, String payerId, String payerName,
                       String amountText, Date createdAt, Date updatedAt) {
        this.paymentId = paymentId;
        this.origin = origin;
        this.state = state;
        this.transactionId = transactionId;
        this.payeeId = payeeId;
        this.payerId = payerId;
        this.payerName = payerName;
        this.amountText = amountText;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public P2pPaymentInterface.Origin getOrigin() {
        return origin;
    }

    public P2pState getState() {
        return state;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public String getPayerId() {
        return payerId;
    }

    @Override
    public String getPayerName() {
        return payerName;
    }

    public String getAmountText() {
        return amountText;
    }

    /**
     * Delegates to ContextUtils on every call, so the formatted text is not cached on the payment.
     */
    @Override
    public String getFormattedAmount() {
        return ContextUtils.formatAmount(amountText);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Two payments are equal only when every field matches. Strings and dates use Objects.equals,
     * so two nulls count as equal, while origin and state are enums compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof P2pPayment)) return false;
        P2pPayment otherPayment = ((P2pPayment) o);

        // The negated chain of inequalities returns false as soon as any one field differs.
        return !(
                !Objects.equals(paymentId, otherPayment.paymentId) ||
                        origin != otherPayment.origin ||
                        state != otherPayment.state ||
                        !Objects.equals(transactionId, otherPayment.transactionId) ||
                        !Objects.equals(payeeId, otherPayment.payeeId) ||
                        !Objects.equals(payerId, otherPayment.payerId) ||
                        !Objects.equals(payerName, otherPayment.payerName) ||
                        !Objects.equals(amountText, otherPayment.amountText) ||
                        !Objects.equals(createdAt, otherPayment.createdAt) ||
                        !Objects.equals(updatedAt, otherPayment.updatedAt)
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal payments produce equal hash
        // codes.
        return Objects.hash(paymentId, origin, state, transactionId, payeeId, payerId, payerName, amountText, createdAt, updatedAt);
    }

    /**
     * Fields mirror P2pPayment one for one. build can be called with any of them unset, leaving
     * those null except the two dates.
     */
    public static class Builder {
        private String paymentId;
        private P2pPaymentInterface.Origin origin;
        private P2pState state;
        private String transactionId;
        private String payeeId;
        private String payerId;
        private String payerName;
        private String amountText;
        /**
         * Both timestamps default to the moment the builder is created, not the moment build is
         * called, so a builder kept for a while stamps an older time.
         */
        private Date createdAt = new Date();
        private Date updatedAt = new Date();

        public Builder() {

        }

        /**
         * Copies every field, so calling build without further setters yields a payment equal to
         * the source. The Date references are shared, not cloned.
         */
        public Builder(P2pPayment payment) {
            paymentId = payment.paymentId;
            origin = payment.origin;
            state = payment.state;
            transactionId = payment.transactionId;
            payeeId = payment.payeeId;
            payerId = payment.payerId;
            payerName = payment.payerName;
            amountText = payment.amountText;
            createdAt = payment.createdAt;
            updatedAt = payment.updatedAt;
        }

        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * The string is converted right away, so any exception from parsing surfaces at this call
         * rather than in build.
         */
        public Builder setOrigin(String origin) {
            this.origin = P2pPaymentInterface.Origin.fromLowerCamelCase(origin);
            return this;
        }

        /**
         * As with setOrigin, the string is converted immediately through P2pState.fromString.
         */
        public Builder setState(String state) {
            this.state = P2pState.fromString(state);
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setPayeeId(String payeeId) {
            this.payeeId = payeeId;
            return this;
        }

        public Builder setPayerId(String payerId) {
            this.payerId = payerId;
            return this;
        }

        public Builder setPayerName(String payerName) {
            this.payerName = payerName;
            return this;
        }

        public Builder setAmountText(String amountText) {
            this.amountText = amountText;
            return this;
        }

        public Builder setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder setUpdatedAt(Date updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        /**
         * Each call creates a new payment from the current builder values, so one builder can
         * produce several payments.
         */
        public P2pPayment build() {
            return new P2pPayment(paymentId, origin, state, transactionId, payeeId, payerId, payerName, amountText, createdAt, updatedAt);
        }
    }

}
