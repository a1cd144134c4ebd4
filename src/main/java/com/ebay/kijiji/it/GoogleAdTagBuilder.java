/*
 * Builds a space-separated ad tag of the form "_ Android mob [hbn|box] [position] list Tn _",
 * where n is a random digit from 0 to 9 drawn on each call.
 */
package com.ebay.kijiji.it;

import com.google.android.gms.ads.AdSize;

import java.util.Random;

public class GoogleAdTagBuilder {

    private Random random;

    public GoogleAdTagBuilder() {
        random = new Random();
    }

    /**
     * Only the first size picks the hbn/box token; a null or empty array leaves that token out.
     */
    public String buildTagForSizes(AdSize[] sizes, String list, String position) {
        if (sizes == null || sizes.length == 0) {
            return buildTag(null, list, position);
        }
        return buildTag(sizes[0], list, position);
    }

    public String buildTag(AdSize adSize, String list, String position) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_ Android");
        stringBuilder.append(" mob");
        if (adSize != null) {
            String adSizeStr;
            // A height of up to 150 gives hbn, otherwise box: a 320x50 size with position top and
            // list srp yields "_ Android mob hbn top srp T4 _" when the draw is 4.
            if (adSize.getHeight() <= 150) {
                adSizeStr = "hbn";
            } else {
                adSizeStr = "box";
            }
            stringBuilder.append(" ");
            stringBuilder.append(adSizeStr);
        }
        if (position != null) {
            stringBuilder.append(" ");
            stringBuilder.append(position);
        }
        stringBuilder.append(" ");
        stringBuilder.append(list);
        stringBuilder.append(" T");
        stringBuilder.append(random.nextInt(10));
        stringBuilder.append(" _");
        return stringBuilder.toString();
    }
}
