package com.ebay.app.common.adDetails;

import android.os.Bundle;

import com.ebay.app.common.models.ad.Ad;

/**
 * Reposts an ad (see {@link AdRepost}); the extras (a bump-up nudge, the bump-up offered) go out
 * with the reposted ad.
 */
public class RepostAdLauncher {
    private final Ad ad;

    public RepostAdLauncher(Ad ad) {
        this.ad = ad;
    }

    public void launch(Bundle extras) {
        new AdRepost(ad).repost(extras);
    }
}
