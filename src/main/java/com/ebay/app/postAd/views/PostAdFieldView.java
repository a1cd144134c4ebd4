package com.ebay.app.postAd.views;

/**
 * A field placed inline in the post form by the site's config (PostAdConfig.getInlineFieldIds()):
 * it fills itself from the ad whenever the form's state is refreshed.
 */
public interface PostAdFieldView {
    void refreshFromAd();
}
