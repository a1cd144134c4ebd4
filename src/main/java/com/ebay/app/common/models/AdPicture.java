/*
 * Describes one ad picture in one of two forms: a local file path for a picture still on the
 * device, or the server URLs of its sizes. Each constructor fills only its own form and leaves the
 * other fields null. Parcelling writes all five strings, nulls included, and reads them back in
 * the same order.
 */
package com.ebay.app.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of an ad: the server URLs of its sizes, or the local file of a picture being posted.
 */
public class AdPicture implements Parcelable {

    private String localPath;
    private String papiImageUrl;
    private String adListUrl;
    private String detailsUrl;
    private String zoomUrl;

    /**
     * Every URL stays null, so getDetailsUrl and getZoomUrl return null for a local picture.
     */
    public AdPicture(String localPath) {
        this.localPath = localPath;
    }

    /**
     * localPath stays null, so toString falls back to detailsUrl.
     */
    public AdPicture(String adListUrl, String detailsUrl, String zoomUrl, String papiImageUrl) {
        this.adListUrl = adListUrl;
        this.detailsUrl = detailsUrl;
        this.zoomUrl = zoomUrl;
        this.papiImageUrl = papiImageUrl;
    }

    protected AdPicture(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them.
        localPath = in.readString();
        papiImageUrl = in.readString();
        adListUrl = in.readString();
        detailsUrl = in.readString();
        zoomUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(papiImageUrl);
        dest.writeString(adListUrl);
        dest.writeString(detailsUrl);
        dest.writeString(zoomUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdPicture> CREATOR = new Creator<AdPicture>() {
        @Override
        public AdPicture createFromParcel(Parcel in) {
            return new AdPicture(in);
        }

        @Override
        public AdPicture[] newArray(int size) {
            return new AdPicture[size];
        }
    };

    public String getLocalPath() {
        return localPath;
    }

    public String getPapiImageUrl() {
        return papiImageUrl;
    }

    public String getAdListUrl() {
        return adListUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getZoomUrl() {
        return zoomUrl;
    }

    @Override
    public String toString() {
        // The local path wins; otherwise detailsUrl is used, and String.valueOf turns a null
        // detailsUrl into the text "null".
        return localPath != null ? localPath : String.valueOf(detailsUrl);
    }
}
