package com.ebay.app.myAds.deletion;

import android.os.Bundle;

import com.ebay.app.common.config.AppConfig;

import org.simpleframework.xml.c;
import org.simpleframework.xml.j;
import org.simpleframework.xml.n;

@j(a = "http://www.marketplace.example/schema/ad/v1")
@n(a = "delete-ad")
public class DeleteAdRequest {
    @c(c = false)
    private String reason;
    @c(c = false)
    private String comment;
    @c(c = false)
    private Boolean notifyBuyers;
    /**
     * Only the two-argument constructor sets adId; the Bundle constructor leaves it null.
     */
    private String adId;

    public DeleteAdRequest(String reason, String adId){
        this.reason = reason;
        this.adId = adId;
        this.comment = "";
    }

    public DeleteAdRequest(Bundle bundle) {
        this.reason = bundle.getString("deleteIdReason");
        this.comment = bundle.getString("deleteReasonComment");
        // With the flag off, notifyBuyers stays null; with it on, a missing bundle key reads as
        // false.
        if (AppConfig.getInstance().isNotifyBuyersOnDeleteEnabled()) {
            this.notifyBuyers = bundle.getBoolean("notifyOnDelete", false);
        }
    }

    public String getReason() {
        return reason;
    }

    public String getAdId() {
        return adId;
    }
}
