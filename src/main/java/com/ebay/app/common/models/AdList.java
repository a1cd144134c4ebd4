package com.ebay.app.common.models;

import com.ebay.app.common.models.ad.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of ads from a search or a user's ad list: the ads, the total the query matches, the
 * public web page of the results and the search's correlation id.
 */
public class AdList {

    private List<Ad> adList = new ArrayList<>();
    private int totalAds;
    private String selfPublicWebsite;
    private String correlationId;

    public AdList() {
    }

    public AdList(List<Ad> adList, int totalAds, String selfPublicWebsite, String correlationId) {
        this.adList = adList;
        this.totalAds = totalAds;
        this.selfPublicWebsite = selfPublicWebsite;
        this.correlationId = correlationId;
    }

    public List<Ad> getAdList() {
        return adList;
    }

    public int getTotalAds() {
        return totalAds;
    }

    public String getSelfPublicWebsite() {
        return selfPublicWebsite;
    }

    public String getCorrelationId() {
        return correlationId;
    }
}
