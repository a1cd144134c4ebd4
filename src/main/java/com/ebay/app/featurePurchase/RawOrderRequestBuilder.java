/*
 * Builds the RawFeatureOrderRequestBody sent for a feature order from a PurchasableItemOrder. Each
 * ordered item of each ordered ad becomes a RawOrderItem that targets the ad and books one feature
 * with its group, name, duration, price and option fields. When payment is requested, the order's
 * payment method is added, with PayPal express checkout URLs if allowed. A single promotion code
 * and the selling point name are also added. PaymentMethodRepository is fetched lazily on first
 * use.
 */
package com.ebay.app.featurePurchase;

import com.ebay.app.featurePurchase.models.PaymentMethod;
import com.ebay.app.featurePurchase.models.PurchasableItem;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.raw.RawFeatureDuration;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOption;
import com.ebay.app.featurePurchase.models.raw.RawFeatureOrderRequestBody;
import com.ebay.app.featurePurchase.models.raw.RawFeaturePrice;
import com.ebay.app.featurePurchase.models.raw.RawOrderItem;
import com.ebay.app.featurePurchase.models.raw.RawPaymentMethod;
import com.ebay.app.featurePurchase.models.raw.RawPromotionCode;
import com.ebay.app.myAds.repositories.MyAdsRepository;

import java.util.ArrayList;
import java.util.List;

public class RawOrderRequestBuilder {

    /**
     * Stays null until getCheckoutHelper first needs it; it is never set through a constructor.
     */
    private PaymentMethodRepository paymentMethodRepository;
    private MyAdsRepository repository;

    public RawOrderRequestBuilder() {
        this(MyAdsRepository.getInstance());
    }

    protected RawOrderRequestBuilder(MyAdsRepository myAdsRepository) {
        repository = myAdsRepository;
    }

    /*
    * Lazy initialize of the paymentMethodRepository.
    */
    private PaymentMethodRepository getCheckoutHelper() {
        // The first call obtains the singleton, and later calls reuse the stored reference.
        if (null == paymentMethodRepository) {
            paymentMethodRepository = PaymentMethodRepository.getInstance();
        }
        return paymentMethodRepository;
    }

    /**
     * Constructs the Order with Items for new Order Feature.
     */
    public RawFeatureOrderRequestBody buildOrderRequest(PurchasableItemOrder order, boolean includePayment) {
        RawFeatureOrderRequestBody body = new RawFeatureOrderRequestBody();

        body.orderItems = buildOrderItems(order);

        if (includePayment) {
            // When includePayment is true, the order must carry a payment method, because its id,
            // type and name are read here.
            final PaymentMethod method = order.getPaymentMethod();

            body.paymentMethod = new RawPaymentMethod(
                    method.getId(), method.getType(), method.getName());
            // The express checkout block is added only for a credit-card method while express
            // checkout is enabled; both URLs come from the repository.
            if (canPayWithPayPal(method)) {
                body.paymentMethod.payPalExpressCheckout = new RawPaymentMethod.RawPayPalExpressCheckout(
                        getCheckoutHelper().getExpressCheckoutUrl(),
                        getCheckoutHelper().getExpressCheckoutReturnUrl());
            }
        }

        body.orderItems = buildOrderItems(order);

        if (hasPromotionCode(order)) {
            // The single code is wrapped in a one-element list; without a code, promotionCodes is
            // left unset.
            body.promotionCodes = buildPromotionCodes(order);
        }

        // store the selling point
        body.sellingPoint = order.getSellingPoint().name();

        return body;
    }

    private boolean hasPromotionCode(PurchasableItemOrder order) {
        return order.getPromotionCode() != null;
    }


    private boolean canPayWithPayPal(PaymentMethod paymentMethod) {
        return getCheckoutHelper().isCreditCard(paymentMethod)
                && getCheckoutHelper().isExpressCheckoutEnabled();
    }

    private ArrayList<RawOrderItem> buildOrderItems(PurchasableItemOrder order) {
        ArrayList<RawOrderItem> orderItems = new ArrayList<>();

        // Items are emitted in the order of getOrderedAdIds, then in per-ad order. Example: two
        // ads with 2 and 1 items give three order items.
        for (String adId : order.getOrderedAdIds()) {

            List<PurchasableItem> featuresForAd = order.getOrderedItemsForAd(adId);

            for (PurchasableItem item : featuresForAd) {
                RawOrderItem rawOrderItem = buildOrderItem(item, adId);
                orderItems.add(rawOrderItem);
            }
        }

        return orderItems;
    }

    private ArrayList<RawPromotionCode> buildPromotionCodes(PurchasableItemOrder order) {
        ArrayList<RawPromotionCode> promotionCodes = new ArrayList<>();
        String promotionCode = order.getPromotionCode();
        promotionCodes.add(buildPromotionCode(promotionCode));
        return promotionCodes;
    }

    private RawPromotionCode buildPromotionCode(String promotionCode) {
        RawPromotionCode rawPromotionCode;
        rawPromotionCode = new RawPromotionCode(promotionCode);

        return rawPromotionCode;
    }

    private RawOrderItem buildOrderItem(PurchasableItem item, String adId) {
        RawOrderItem orderItem = new RawOrderItem();
        // Every item uses the fixed target "ad" and type "feature"; only the ad id and the booked
        // feature vary.
        orderItem.target = "ad";
        orderItem.targetId = adId;
        orderItem.type = "feature";
        orderItem.featuresBooked = buildFeatureBooked(item);
        return orderItem;
    }

    private RawOrderItem.FeatureBooked buildFeatureBooked(PurchasableItem item) {
        RawOrderItem.FeatureBooked featureBooked = new RawOrderItem.FeatureBooked();
        // The group is the group type that PurchasableItemPackageFactory stored on the item.
        featureBooked.group = item.getFeatureGroup();
        featureBooked.name = item.getName();
        featureBooked.featureOption = buildFeatureOption(item);
        return featureBooked;
    }

    private RawFeatureOption buildFeatureOption(PurchasableItem item) {
        RawFeatureOption featureOption = new RawFeatureOption();
        featureOption.featureDuration = buildFeatureDuration(item);
        featureOption.featurePrice = buildFeaturePrice(item);
        featureOption.id = item.getOptionId();
        featureOption.description = item.getOptionDescription();
        featureOption.caption = item.getOptionCaption();
        return featureOption;
    }

    private RawFeatureDuration buildFeatureDuration(PurchasableItem item) {
        RawFeatureDuration duration = new RawFeatureDuration();
        duration.value = item.getDuration();
        String periodName = item.getDurationUnit();
        // A period is always created, even when the duration unit is null.
        duration.period = new RawFeatureDuration.Period(periodName);
        return duration;
    }

    private RawFeaturePrice buildFeaturePrice(PurchasableItem item) {
        RawFeaturePrice featurePrice = new RawFeaturePrice();

        // Only non-null monetary fields are written, using BigDecimal.toString; for example, 10.50
        // is sent as "10.50".
        if (null != item.getAmount()) {
            featurePrice.amount = item.getAmount().toString();
        }
        if (null != item.getDiscountedAmount()) {
            featurePrice.amountAfterDiscount = item.getDiscountedAmount().toString();
        }
        if (null != item.getDiscount()) {
            featurePrice.discount = item.getDiscount().toString();
        }
        if (null != item.getDiscountPercentage()) {
            featurePrice.discountPercentage = item.getDiscountPercentage().toString();
        }

        String currencyCode = item.getCurrencyCode();
        // The currency wrapper is always created, even when the currency code is null.
        featurePrice.currencyIsoCode = new RawFeaturePrice.CurrencyIsoCode(currencyCode);

        return featurePrice;
    }

}
