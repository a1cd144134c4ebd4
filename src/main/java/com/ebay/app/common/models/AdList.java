/*
 * Carries one page of ads across a Parcel. writeToParcel writes the ads, the total, the web page
 * and the correlation id, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.ebay.app.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ebay.app.common.models.ad.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of ads from a search or a user's ad list: the ads, the total the query matches, the
 * public web page of the results and the search's correlation id.
 */
public class AdList implements Parcelable {

    /**
     * Starts as an empty list, so an AdList built with no arguments returns an empty list rather
     * than null.
     */
    private List<Ad> adList = new ArrayList<>();
    private int totalAds;
    private String selfPublicWebsite;
    private String correlationId;

    public AdList() {
    }

    protected AdList(Parcel in) {
        // readTypedList fills the list created at the field; the reads must keep the order that
        // writeToParcel writes in, or values land in the wrong fields.
        in.readTypedList(adList, Ad.CREATOR);
        totalAds = in.readInt();
        selfPublicWebsite = in.readString();
        correlationId = in.readString();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show through
     * getAdList.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(adList);
        dest.writeInt(totalAds);
        dest.writeString(selfPublicWebsite);
        dest.writeString(correlationId);
    }

    public static final Creator<AdList> CREATOR = new Creator<AdList>() {
        @Override
        public AdList createFromParcel(Parcel in) {
            return new AdList(in);
        }

        @Override
        public AdList[] newArray(int size) {
            return new AdList[size];
        }
    };
}
