package com.ebay.app.flagAds.models.raw;

/**
 * The report sent to the server for one ad: who reports it, why, and what they add.
 */
public class RawFlagAdBody {
    public String email;
    public String reason;
    public String comment;

    public RawFlagAdBody(String email, String reason, String comment) {
        this.email = email;
        this.reason = reason;
        this.comment = comment;
    }
}
