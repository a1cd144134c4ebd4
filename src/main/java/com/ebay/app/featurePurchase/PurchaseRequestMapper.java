/*
 * Turns a PurchasableItemOrder plus a payment authorization id and token into the request body
 * that applies purchased features. buildApplyRequest fills the body, and buildFeaturesBooked makes
 * one booked entry per single order item. Each entry gets an option built from the item's
 * duration, price and option text. Nothing is kept between calls, so one mapper can build many
 * bodies.
 */
package com.ebay.app.featurePurchase;

import com.ebay.app.featurePurchase.models.PurchasableItem;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.raw.RawApplyPurchasedFeaturesRequestBody;
import com.ebay.app.featurePurchase.models.raw.RawFeatureBooked;
import com.ebay.app.featurePurchase.models.raw.RawFeatureDuration;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOption;
import com.ebay.app.featurePurchase.models.raw.RawFeaturePrice;

import java.util.ArrayList;

/**
 * Maps a purchasable item order to a raw apply features booked request
 */
public class PurchaseRequestMapper {

    /**
     * Creates a {@link RawApplyPurchasedFeaturesRequestBody} object used for payment request API
     *
     * @param id     Payment authorization id
     * @param token  Payment authorization token
     * @param order List of features booked to be associated with the purchase
     * @return Raw request body object
     */
    public RawApplyPurchasedFeaturesRequestBody buildApplyRequest(
            PurchasableItemOrder order,
            String id,
            String token) {

        // The arguments come as order, id, token; id and token are both Strings, so passing them
        // swapped compiles but fills each other's fields.
        RawApplyPurchasedFeaturesRequestBody body = new RawApplyPurchasedFeaturesRequestBody();
        body.featuresBooked = buildFeaturesBooked(order);
        body.paymentAuthorization = new RawApplyPurchasedFeaturesRequestBody.PaymentAuthorization(
                id,
                token
        );

        return body;
    }

    private ArrayList<RawFeatureBooked> buildFeaturesBooked(PurchasableItemOrder order) {

        ArrayList<RawFeatureBooked> bookedList = new ArrayList<>();

        // Items are copied into a new list and walked in order, so the booked entries keep the
        // order's item sequence; an order with no items yields an empty features list.
        ArrayList<PurchasableItem> selectedItems = new ArrayList<>(order.getSingleOrderItems());

        for (PurchasableItem purchasableItem : selectedItems) {
            RawFeatureBooked booked = new RawFeatureBooked();
            booked.group = purchasableItem.getFeatureGroup();
            booked.name = purchasableItem.getName();
            booked.featureOption = buildFeatureOption(purchasableItem);
            bookedList.add(booked);
        }

        return bookedList;
    }

    private RawFeatureOption buildFeatureOption(PurchasableItem purchasableItem) {
        RawFeatureOption rawFeatureOption = new RawFeatureOption();
        rawFeatureOption.featureDuration = buildDuration(purchasableItem);
        rawFeatureOption.featurePrice = buildPrice(purchasableItem);
        rawFeatureOption.id = purchasableItem.getOptionId();
        rawFeatureOption.description = purchasableItem.getOptionDescription();
        rawFeatureOption.caption = purchasableItem.getOptionCaption();
        return rawFeatureOption;
    }

    private RawFeatureDuration buildDuration(PurchasableItem purchasableItem) {
        RawFeatureDuration duration = new RawFeatureDuration();
        duration.value = purchasableItem.getDuration();

        String durationUnit = purchasableItem.getDurationUnit();
        // The unit string is wrapped in a Period object, e.g. an item of duration 7 in unit "DAYS"
        // gives value 7 with a period built from "DAYS".
        RawFeatureDuration.Period period = new RawFeatureDuration.Period(durationUnit);

        duration.period = period;
        return duration;
    }

    private RawFeaturePrice buildPrice(PurchasableItem purchasableItem) {
        RawFeaturePrice price = new RawFeaturePrice();
        // getAmount must return a value, since toString is called on it, and the amount goes out
        // as that text.
        price.amount = purchasableItem.getAmount().toString();

        String currencyIsoCode = purchasableItem.getCurrencyCode();
        // The currency code string is wrapped in its own object, in the same way as the duration
        // unit.
        RawFeaturePrice.CurrencyIsoCode currencyCode = new RawFeaturePrice.CurrencyIsoCode(currencyIsoCode);

        price.currencyIsoCode = currencyCode;
        return price;
    }
}
