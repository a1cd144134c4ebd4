package com.ebay.app.common.networking.papiDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A node of the location tree as the JSON API writes it.
 */
public class PapiLocation {
    @SerializedName("id")
    public String id;
    @SerializedName("localizedName")
    public String localizedName;
    @SerializedName("externalId")
    public String externalId;
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;
    @SerializedName("children")
    public List<PapiLocation> children;
}
