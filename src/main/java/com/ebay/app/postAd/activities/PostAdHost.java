package com.ebay.app.postAd.activities;

import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.models.PurchasableFeature;

import java.util.ArrayList;

/**
 * What the post and edit steps need from the screen that holds the ad being posted.
 */
public interface PostAdHost {

    Ad getAd();

    void setAd(Ad ad);

    CategoryPostMetadata getCategoryMetadata();

    void setCategoryMetadata(CategoryPostMetadata categoryPostMetadata);

    ArrayList<PurchasableFeature> getPurchasableFeatures();

    boolean isEditMode();

    void clearDraft();

    void notifyAdChanged();
}
