/*
 * Shows an ad's footer details, each in its own view found once at construction. On each
 * AdPageLabelEvent the ad goes to whatever presenter the subclass returns from getPresenter; the
 * public setters and show or hide calls are how each part is filled or hidden, and every view
 * keeps the state the last call left it in. The time stamp view doubles as the place where a
 * status name is shown.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.AdDetailsInfoPresenter;
import com.ebay.app.common.models.ad.Ad;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The foot of the ad: its id, view count, post date or status, VAT and the poster's contact name.
 * Binds on the sticky AdPageLabelEvent while the window is visible; subclasses pick the presenter.
 */
public abstract class FooterBase extends AdDetailsSectionBase {
    protected AdDetailsInfoPresenter presenter;
    private final TextView adIdView;
    private final View viewCountSection;
    private final TextView viewCountLabel;
    private final TextView viewCountView;
    private final View postDateSection;
    private final TextView timeStampView;
    private final TextView formattedPostDateView;
    private final TextView vatView;
    private final TextView contactSection;

    public FooterBase(Context context) {
        this(context, null);
    }

    public FooterBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_details_footer, this, true);
        adIdView = findViewById(R.id.footerAdId);
        viewCountSection = findViewById(R.id.footerViewCountSection);
        viewCountLabel = findViewById(R.id.footerViewCountLabel);
        viewCountView = findViewById(R.id.footerViewCount);
        postDateSection = findViewById(R.id.footerPostDateSection);
        timeStampView = findViewById(R.id.footerTimeStamp);
        formattedPostDateView = findViewById(R.id.footerFormattedPostDate);
        vatView = findViewById(R.id.footerVat);
        contactSection = findViewById(R.id.footerContactSection);
    }

    /**
     * Asked for on every event rather than cached, so a subclass may return its field or build
     * one; it must not return null, since the result is used at once.
     */
    public abstract AdDetailsInfoPresenter getPresenter();

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        getPresenter().bindAd(event.getAd());
    }

    public void setAdId(Ad ad) {
        // The id goes into the ad_id format string, so the wording around it comes from resources.
        adIdView.setText(getContext().getString(R.string.ad_id, ad.getId()));
    }

    /**
     * The count as the plural resource words it for this number.
     */
    public void setViewCount(int pluralsResId, int count, String formattedCount) {
        // count only picks the plural form while formattedCount is the text inserted, so a count
        // of 1234 can be shown as a grouped string yet still select the form for 1234.
        viewCountView.setText(getResources().getQuantityString(pluralsResId, count, formattedCount));
    }

    public void showViewCount() {
        // Undoes both hide calls below, making the section, the value and the label visible
        // together.
        viewCountSection.setVisibility(VISIBLE);
        viewCountView.setVisibility(VISIBLE);
        viewCountLabel.setVisibility(VISIBLE);
    }

    public void hideViewCount() {
        // Only the value goes; its section and label stay as they were.
        viewCountView.setVisibility(GONE);
    }

    public void hideViewCountLabel() {
        viewCountLabel.setVisibility(GONE);
    }

    public void setTimeStamp(String timeStamp) {
        timeStampView.setText(timeStamp);
        // Made visible here, so a date or status set after hideTimeStamp shows again.
        timeStampView.setVisibility(VISIBLE);
    }

    public void setTimeStamp(int textResId) {
        setTimeStamp(getContext().getString(textResId));
    }

    public void hideTimeStamp() {
        timeStampView.setVisibility(GONE);
    }

    /**
     * Shows the status name at this index of the names array in place of the post date.
     */
    public void setStatus(int namesArrayResId, int index) {
        String[] names = getResources().getStringArray(namesArrayResId);
        // An index at or past the end of the array shows empty text rather than failing: with
        // three names, index 3 gives "" and the time stamp view is still made visible.
        setTimeStamp(index < names.length ? names[index] : "");
    }

    public void hidePostDate() {
        // Hides the whole post date area, time stamp and formatted date included, whatever their
        // own visibility.
        postDateSection.setVisibility(GONE);
    }

    public void hideFormattedPostDate() {
        formattedPostDateView.setVisibility(GONE);
    }

    public void setVATLabel(String vat) {
        vatView.setText(getContext().getString(R.string.vat, vat));
        // Hidden until a VAT value is given; nothing in this class hides it again.
        vatView.setVisibility(VISIBLE);
    }

    public void showContactSection(Ad ad) {
        contactSection.setText(ad.getPosterContactName());
        contactSection.setVisibility(VISIBLE);
    }

    public void hideContactSection() {
        contactSection.setVisibility(GONE);
    }
}
