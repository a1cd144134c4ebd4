/*
 * A bar of contact buttons for an ad page: the constructor inflates the layout, styles the chat,
 * email, SMS, phone and buy buttons, and leaves the bar GONE. While its window is visible the bar
 * listens on the default EventBus, and a sticky AdPageLabelEvent stores the ad and passes it to
 * ContactButtonBarPresenter with the inherited enabled flag. The public configureButton,
 * setPrimaryContactButton and setBuyButtonVisible methods set each button's visibility, style and
 * click handling. A click on a shown contact button posts a ContactButtonClickEvent, and a buy
 * click is tracked. The enabled flag survives instance-state saving through the nested SavedState.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ebay.app.R;
import com.ebay.app.tracking.AdSettings;
import com.ebay.app.cas.CasTracker;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.ContactButtonBarPresenter;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.ContactButtonClickEvent;
import com.ebay.app.common.events.ContactClickEvent;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.widgets.ContactButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows contact buttons such as Chat and Email that are meant to appear at the bottom of the screen
 */
public class AdDetailsContactButtonBar extends ContactButtonBarBase {

    private ContactButton chatButton;
    private ContactButton emailButton;
    private ContactButton smsButton;
    private ContactButton phoneButton;
    private ContactButton buyButton;
    private Ad ad;
    private ContactButtonBarPresenter presenter;
    /**
     * Built once per bar from the app config, and used only when the buy button is clicked.
     */
    protected AdSettings tracker = AppConfig.getInstance().createPerformanceHandler();

    /**
     * Lazy creation. The constructor calls this, so the presenter field is already set when the
     * AdPageLabelEvent handler reads it directly.
     */
    protected ContactButtonBarPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ContactButtonBarPresenter(this);
        }

        return presenter;
    }

    public AdDetailsContactButtonBar(Context context) {
        this(context, null);
    }

    public AdDetailsContactButtonBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. Each contact button gets an icon and the buy button gets
     * text, all in accentPrimary. The bar starts GONE, and nothing in this class makes the bar
     * itself visible.
     */
    public AdDetailsContactButtonBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching to this view must come before the findViewById calls below, because those look
        // up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.ad_details_contact_button_bar, this, true);
        presenter = getPresenter();

        chatButton = findViewById(R.id.ad_details_bottom_button_chat);
        chatButton.setImageResource(R.drawable.ic_fab_chat_24dp);
        chatButton.setColor(ContextCompat.getColor(context, R.color.accentPrimary));
        chatButton.setGravity(Gravity.CENTER);

        emailButton = findViewById(R.id.ad_details_bottom_button_email);
        emailButton.setImageResource(R.drawable.ic_fab_email_24dp);
        emailButton.setColor(ContextCompat.getColor(context, R.color.accentPrimary));
        emailButton.setGravity(Gravity.CENTER);

        smsButton = findViewById(R.id.ad_details_bottom_button_sms);
        smsButton.setImageResource(R.drawable.ic_fab_sms_30dp);
        smsButton.setColor(ContextCompat.getColor(context, R.color.accentPrimary));
        smsButton.setGravity(Gravity.CENTER);

        phoneButton = findViewById(R.id.ad_details_bottom_button_phone);
        phoneButton.setImageResource(R.drawable.ic_fab_phone_24dp);
        phoneButton.setColor(ContextCompat.getColor(context, R.color.accentPrimary));
        phoneButton.setGravity(Gravity.CENTER);

        buyButton = findViewById(R.id.ad_details_bottom_button_buy);
        buyButton.setText(R.string.cas_buy_button_text);
        buyButton.setColor(ContextCompat.getColor(context, R.color.accentPrimary));
        buyButton.setGravity(Gravity.CENTER);

        this.setOrientation(VERTICAL);
        this.setVisibility(GONE);
    }

    /**
     * EventBus throws if a subscriber registers twice, so the isRegistered check lets repeated
     * VISIBLE callbacks pass safely. Any other visibility drops the subscription, so no events
     * reach a bar whose window is hidden.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        EventBus eventBus = EventBus.getDefault();
        if (visibility == VISIBLE) {
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
        } else {
            eventBus.unregister(this);
        }
    }

    /**
     * Because it is sticky, the last AdPageLabelEvent is delivered again each time the bar
     * registers, so the buttons are rebound after every return to visibility. The ad is kept for
     * later contact clicks and buy tracking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        ad = event.getAd();
        presenter.bindContactButtons(ad, enabled);
    }

    /**
     * Not sticky, so it only acts on events posted while the bar is registered. It reuses the ad
     * stored by the last AdPageLabelEvent, which is still null if none has arrived yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactClickEvent event) {
        getPresenter().bindContactButtonsOrFallback(ad, enabled, event.isFallback());
    }

    /**
     * Configures the {@code ContactButton} for the specified {@code ContactMethod}: its visibility, its click
     * behavior and, if requested, its text and styling.
     *
     * @param contactMethod            The enum representing which method the button represents (e.g. CHAT)
     * @param primary                  Whether the button is shown and clickable
     * @param showButtonWithProperties Whether the button is shown as a bordered button with text (e.g. "Chat")
     *                                 instead of an icon
     */
    public void configureButton(Ad.ContactMethod contactMethod, boolean primary, boolean showButtonWithProperties) {
        // Get the right UI widget from the enum
        ContactButton contactButton = getButton(contactMethod);

        // Build the OnClickListener (if the button is visible or null)
        OnClickListener clickListener = buildClickListener(contactButton, contactMethod, primary);

        // Set whether it is shown
        contactButton.setVisibility(primary ? VISIBLE : GONE);


        // When primary is false the listener is null, which removes any handler set by an earlier
        // call.
        contactButton.setOnClickListener(clickListener);
        if (showButtonWithProperties) {
            int resourceRefText = getButtonText(contactMethod);
            // The dimension is cast to int, so fractional pixels are dropped. The same margin goes
            // on all four sides, and the layout-params cast requires the button's parent to be a
            // LinearLayout.
            int margins = (int) this.getContext().getResources().getDimension(R.dimen.spacingXSmall);

            contactButton.setText(resourceRefText);
            // A resource id of 0 clears the icon set in the constructor, so only the text shows
            // inside the rounded border.
            contactButton.setImageResource(0);
            contactButton.setBackgroundResource(R.drawable.contact_button_rounded_border);
            contactButton.setColor(ContextCompat.getColor(this.getContext(), R.color.contactButtonText));
            contactButton.setClipToOutline(true);
            ((LinearLayout.LayoutParams) (contactButton.getLayoutParams())).setMargins(margins, margins, margins, margins);
        }
    }

    /**
     * Gives the chosen button the filled primary background with white text. It overrides the
     * bordered style from configureButton when called after it, and it throws for any method that
     * getButton does not map.
     */
    public void setPrimaryContactButton(Ad.ContactMethod method) {
        ContactButton contactButton = getButton(method);

        contactButton.setPrimary(true);
        contactButton.setBackgroundResource(R.drawable.contact_button_primary_rounded_border);
        contactButton.setColor(ContextCompat.getColor(this.getContext(), R.color.white));
    }

    /**
     * Sets the color to white whatever the visibility. A hidden buy button also loses its click
     * listener, so it cannot fire tracking.
     */
    public void setBuyButtonVisible(boolean visible) {
        buyButton.setVisibility(visible ? VISIBLE : GONE);
        buyButton.setColor(ContextCompat.getColor(this.getContext(), R.color.white));

        buyButton.setOnClickListener(visible ? v -> onBuyClicked(v) : null);
    }

    /**
     * Always records the buy through the performance tracker, and also reports to CasTracker when
     * the ad is a CAS ad. It reads the stored ad field, so it depends on an AdPageLabelEvent
     * having arrived first.
     */
    private void onBuyClicked(View view) {
        tracker.trackBuy(ad);
        if (ad.isCASAd()) {
            new CasTracker().trackCasBuy(ad);
        }
    }

    /**
     * Wraps the parent state so that View restores both layers. Only the enabled flag is added.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.setEnabled(enabled);
        return savedState;
    }

    /**
     * A state of another type goes straight to the parent. Otherwise the wrapped parent state must
     * be restored first, before the flag.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        enabled = savedState.getEnabled();
    }

    /**
     * Maps only CHAT, EMAIL, SMS and PHONE to their widgets. Any other constant throws
     * IllegalArgumentException, so configureButton and setPrimaryContactButton cannot be used for
     * the buy button.
     */
    private ContactButton getButton(Ad.ContactMethod contactMethod) {
        switch (contactMethod) {
            case CHAT:
                return chatButton;
            case EMAIL:
                return emailButton;
            case SMS:
                return smsButton;
            case PHONE:
                return phoneButton;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Gives the text resource for the bordered-text style and uses the same four-way mapping as
     * getButton, including the exception for any other constant.
     */
    private int getButtonText(Ad.ContactMethod contactMethod) {
        switch (contactMethod) {
            case CHAT:
                return R.string.Chat;
            case EMAIL:
                return R.string.RespondEmail;
            case SMS:
                return R.string.RespondSMS;
            case PHONE:
                return R.string.RespondCall;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * A non-primary button gets no listener, so hidden buttons post nothing. The lambda captures
     * the method and the button so that the click event names both.
     */
    private View.OnClickListener buildClickListener(ContactButton button, Ad.ContactMethod method, boolean primary) {
        return primary ? (view) -> postContactEvent(method, button, view) : null;
    }

    /**
     * Posts to the default bus with the method and the widget, so subscribers can tell which
     * button was pressed.
     */
    private static void postContactEvent(Ad.ContactMethod method, ContactButton button, View view) {
        EventBus.getDefault().post(new ContactButtonClickEvent(method, button));
    }

    /**
     * Keeps the enabled flag in the parcel as a string, written after the parent state and read
     * back in the same order.
     */
    private static class SavedState extends BaseSavedState {
        private Boolean enabled;

        Boolean getEnabled() {
            return enabled;
        }

        void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        SavedState(Parcel in) {
            super(in);
            // Boolean.valueOf(String) is true only for "true" in any letter case. A null flag is
            // written as "null" and so comes back as false.
            enabled = Boolean.valueOf(in.readString());
        }

        SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(String.valueOf(enabled));
        }

        // Required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}
