/*
 * Post-ad settings: no category picker, photo upload with 0 to 5 photos at quality 80, first photo
 * as default, shared through one static instance.
 */
package com.ebay.kijiji.it;

public class ItalyPostAdConfig extends com.ebay.app.postAd.config.PostAdConfig {

    private static ItalyPostAdConfig instance = new ItalyPostAdConfig();

    public ItalyPostAdConfig() {
        categoryPickerEnabled = false;
        photoUploadEnabled = true;
        maxPhotos = 5;
        minPhotos = 0;
        imageQuality = 80;
        defaultPhotoIndex = 0;
    }

    public static ItalyPostAdConfig getInstance() {
        return instance;
    }

}
