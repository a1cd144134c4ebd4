package com.ebay.app.p2pPayments.models;

/**
 * Where a payment request between users stands, by the name the server gives it.
 */
public enum P2pState {
    PENDING("pending"),
    CANCELLED("cancelled");

    private final String name;

    P2pState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The state with this name, or null for a name this app does not know.
     */
    public static P2pState fromString(String name) {
        for (P2pState state : values()) {
            if (state.name.equals(name)) return state;
        }
        return null;
    }
}
