/*
 * Carries a delete-ad request that Simple XML writes as a namespaced delete-ad element; reason,
 * comment and notifyBuyers are optional elements, while adId has no annotation and is only read
 * back through getAdId.
 */
package com.ebay.app.myAds.deletion;

import android.os.Bundle;

import com.ebay.app.common.config.AppConfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.marketplace.example/schema/ad/v1")
@Root(name = "delete-ad")
public class DeleteAdRequest {
    @Element(required = false)
    private String reason;
    @Element(required = false)
    private String comment;
    @Element(required = false)
    private Boolean notifyBuyers;
    private String adId;

    public DeleteAdRequest(String reason, String adId){
        this.reason = reason;
        this.adId = adId;
        this.comment = "";
    }

    /**
     * adId stays null here, and notifyBuyers is set only when the config flag is on; otherwise it
     * stays null.
     */
    public DeleteAdRequest(Bundle bundle) {
        this.reason = bundle.getString("deleteIdReason");
        this.comment = bundle.getString("deleteReasonComment");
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
