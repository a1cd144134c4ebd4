/*
 * Gson fills it from the averageRating and ratingCounts keys; absent numbers read as 0.
 */
package com.ebay.app.userAccount.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user's average rating and how many ratings it rests on.
 */
public class UserRatings {
    @SerializedName("averageRating")
    private float averageRating;
    /**
     * Initialised so getRatingCounts gives an object with total 0 when the JSON has no
     * ratingCounts key.
     */
    @SerializedName("ratingCounts")
    private RatingCounts ratingCounts = new RatingCounts();

    public float getAverageRating() {
        return averageRating;
    }

    public RatingCounts getRatingCounts() {
        return ratingCounts;
    }

    public static class RatingCounts {
        @SerializedName("total")
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
