package com.ebay.app.featurePurchase.events;

/**
 * Where the purchase of the order with this UUID stands: status 0 is submitted, 2 has the result.
 */
public class PurchaseStatusEvent {
    private final int status;
    private final String uuid;
    private final Boolean checked;
    private final String result;

    public PurchaseStatusEvent(int status, String uuid, Boolean checked) {
        this(status, uuid, checked, null);
    }

    public PurchaseStatusEvent(int status, String uuid, Boolean checked, String result) {
        this.status = status;
        this.uuid = uuid;
        this.checked = checked;
        this.result = result;
    }

    /**
     * Whether the feature being bought stays ticked; no value means it does not.
     */
    public boolean isChecked() {
        return Boolean.TRUE.equals(checked);
    }
}
