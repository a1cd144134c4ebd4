package com.ebay.app.featurePurchase;

import com.ebay.app.featurePurchase.events.PurchaseStatusEvent;
import com.ebay.app.featurePurchase.flows.BasePurchaseFlow;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts feature purchase status events on the event bus and
 * passes orders to a {@link BasePurchaseFlow}
 */
public class FeaturePurchaseEvents {
    private final EventBus eventBus;

    private FeaturePurchaseEvents() {
        eventBus = EventBus.getDefault();
    }

    /**
     * Singleton for feature purchase
     * @return FeaturePurchaseEvents singleton object
     */
    public static FeaturePurchaseEvents getInstance() {
        return FeaturePurchaseEvents.FeaturePurchaseEventsHolder.INSTANCE;
    }

    private static class FeaturePurchaseEventsHolder {
        private static final FeaturePurchaseEvents INSTANCE = new FeaturePurchaseEvents();
    }

    /**
     * Registers a listener for custom events
     * @param listener {@link PurchaseEventListener} events
     */
    public void registerListener(PurchaseEventListener listener) {
        if (!eventBus.isRegistered(listener)) {
            eventBus.register(listener);
        }
    }

    /**
     * Removes a listener for custom events
     * @param listener {@link PurchaseEventListener} events
     */
    public void unregisterListener(PurchaseEventListener listener) {
        eventBus.unregister(listener);
    }

    /**
     * Listener registered on the event bus for purchase events
     */
    public interface PurchaseEventListener {}

    /**
     * Dispatch order request
     * @param order PurchasableItemOrder to be processed
     * @param flow BasePurchaseFlow the type of purchase needed
     */
    public void prepareOrder(PurchasableItemOrder order, BasePurchaseFlow flow) {
        flow.dispatchOrder(order);
    }

    /**
     * Posts a status event and submits the order, posting the result once it arrives
     * @param order PurchasableItemOrder to be processed
     * @param flow BasePurchaseFlow the type of purchase needed
     */
    public void processOrder(PurchasableItemOrder order, BasePurchaseFlow flow) {
        PurchaseStatusEvent event = new PurchaseStatusEvent(0, order.getUUID(), null);
        eventBus.postSticky(event);

        PurchaseResultCallback cb = new PurchaseResultCallback() {
            @Override
            public void onPurchaseResult(String result) {
                postPurchaseResult(result, order.getUUID());
            }
        };

        flow.submitOrderWithCallback(order, cb);
    }

    /**
     * Submits the order to the flow
     * @param order PurchasableItemOrder to be processed
     * @param flow BasePurchaseFlow the type of purchase needed
     */
    public void placeOrder(PurchasableItemOrder order, BasePurchaseFlow flow) {
        flow.submitOrder(order, new PurchaseFlowCallback() {
        });
    }

    private void postPurchaseResult(String result, String uuid) {
        eventBus.postSticky(new PurchaseStatusEvent(2, uuid, null, result));
    }

    /**
     * Callback passed to a BasePurchaseFlow when submitting an order
     */
    public interface PurchaseFlowCallback {

    }
    /**
     * Callback passed to a BasePurchaseFlow to receive the purchase result
     */

    public interface PurchaseResultCallback {
        void onPurchaseResult(String productId);
    }

}
