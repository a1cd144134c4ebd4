/*
 * Shows up to five labelled counters for a user's ad in one horizontal row, each a text view
 * created in code. Every counter starts hidden and appears only once its setter is called. A
 * counter that is never set stays hidden, and calling a setter again only replaces that counter's
 * text.
 */
package com.ebay.app.common.views.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebay.app.R;

/**
 * The counters of a user's ad: rank, results page, watchlist count, replies and views.
 */
public class AdStats extends LinearLayout {

    private final TextView adRank;
    private final TextView pageNumber;
    private final TextView favoritesCount;
    private final TextView replyCount;
    private final TextView viewCount;

    public AdStats(Context context) {
        this(context, null);
    }

    public AdStats(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        adRank = addStat();
        pageNumber = addStat();
        favoritesCount = addStat();
        replyCount = addStat();
        viewCount = addStat();
    }

    /**
     * Adds the counter at the end of the row, so the order of the constructor's calls fixes the
     * order in which the counters are shown.
     */
    private TextView addStat() {
        TextView stat = new TextView(getContext());
        stat.setVisibility(GONE);
        addView(stat);
        return stat;
    }

    public void setAdRank(String rank) {
        show(adRank, R.string.AdStatRank, rank);
    }

    public void setPageNumber(String page) {
        show(pageNumber, R.string.AdStatPage, page);
    }

    public void setFavoritesCount(String count) {
        show(favoritesCount, R.string.AdStatWatchlist, count);
    }

    public void setAdReplyCount(String count) {
        show(replyCount, R.string.AdStatReplies, count);
    }

    public void setAdViewCount(String count) {
        show(viewCount, R.string.AdStatViews, count);
    }

    private void show(TextView stat, int labelId, String value) {
        // The label resource is used as a format string, with the value passed as its argument.
        stat.setText(getContext().getString(labelId, value));
        stat.setVisibility(VISIBLE);
    }
}
