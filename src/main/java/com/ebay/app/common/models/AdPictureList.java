package com.ebay.app.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of an ad, in order.
 */
public class AdPictureList extends ArrayList<AdPicture> implements Parcelable {

    public AdPictureList() {
    }

    protected AdPictureList(Parcel in) {
        in.readTypedList(this, AdPicture.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdPictureList> CREATOR = new Creator<AdPictureList>() {
        @Override
        public AdPictureList createFromParcel(Parcel in) {
            return new AdPictureList(in);
        }

        @Override
        public AdPictureList[] newArray(int size) {
            return new AdPictureList[size];
        }
    };

    /**
     * The URLs the ad page gallery shows: the details size, else the local file.
     */
    public List<String> getImagePanelPictureList() {
        List<String> urls = new ArrayList<>();
        for (AdPicture picture : this) {
            urls.add(picture.getDetailsUrl() != null ? picture.getDetailsUrl() : picture.getLocalPath());
        }
        return urls;
    }

    /**
     * The URLs the zoom screen shows: the largest size, else the details size.
     */
    public List<String> getZoomPictureUrls() {
        List<String> urls = new ArrayList<>();
        for (AdPicture picture : this) {
            urls.add(picture.getZoomUrl() != null ? picture.getZoomUrl() : picture.getDetailsUrl());
        }
        return urls;
    }
}
