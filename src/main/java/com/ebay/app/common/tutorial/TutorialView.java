/*
 * Shows a Tutorial as a full-screen view: a ViewPager of page images with primary and secondary
 * text, a row of indicator dots, optional next and previous buttons, an action button and an exit
 * button. The page-change listener keeps currentPage, the texts, the dots and the navigation
 * buttons in step. The action button posts a TutorialPageEvent with the 1-based page number.
 * Exiting, by the exit button or close(), sends the same analytics event.
 */
package com.ebay.app.common.tutorial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ebay.app.R;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.tutorial.event.TutorialPageEvent;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class TutorialView extends RelativeLayout {

    private Context context;
    private Tutorial tutorial;
    /**
     * Zero-based index of the visible page, set on each page change. Page events and exit tracking
     * report it plus one.
     */
    private int currentPage;

    private TextView primaryText;
    private TextView secondaryText;
    private TextView subText;
    private TextView actionButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private LinearLayout pageIndicator;

    private ViewPager viewPager;
    private TutorialPagerAdapter pagerAdapter;

    public TutorialView(Context context, @NonNull Tutorial tutorial){
        this(context, null, tutorial);
    }

    public TutorialView(Context context, AttributeSet attrs, @NonNull Tutorial tutorial){
        this(context, attrs, 0, tutorial);
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr, @NonNull Tutorial tutorial) {
        super(context, attrs, defStyleAttr);
        // Rejects a null tutorial before any view is inflated.
        if(tutorial == null){
            throw new UnsupportedOperationException("MaterialTutorialView must be instantiated with a MaterialTutorial object");
        }

        this.context = context;
        setFitsSystemWindows(true);
        LayoutInflater.from(context).inflate(R.layout.material_tutorial_layout, this, true);

        primaryText = findViewById(R.id.tutorialPrimaryText);
        secondaryText = findViewById(R.id.tutorialSecondaryText);
        subText = findViewById(R.id.tutorialSubText);

        pageIndicator = findViewById(R.id.tutorialPageIndicator);
        nextButton = findViewById(R.id.nextPageButton);
        previousButton = findViewById(R.id.previousPageButton);


        ImageButton exitButton = findViewById(R.id.tutorialExitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit is tracked before the activity is finished. If no activity can be found
                // from the context, nothing is finished.
                trackExit();

                Activity activity = ContextUtils.getActivity(context);
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        actionButton = findViewById(R.id.tutorialButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: on the first page currentPage is 0, so the event carries 1.
                EventBus.getDefault().post(new TutorialPageEvent(currentPage + 1));
            }
        });

        viewPager = findViewById(com.ebay.annunci.R.id.tutorialViewPager);
        pagerAdapter = new TutorialPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage must be set before the updates below, because
                // updateNavigationButtons reads it.
                currentPage = position;
                setContentForPage(position);
                updateIndicators(position);
                updateNavigationButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setTutorial(tutorial);
        initPageIndicator();
        setContentForPage(0);
    }

    /**
     * Handle any events that this view may need to perform when the tutorial view
     * is about to be destroyed.
     */
    public void close(){
        trackExit();
    }

    private void initPageIndicator() {
        pageIndicator.removeAllViews();

        // Dots get 4dp of horizontal and 8dp of vertical margin.
        int horizontalPad = ToastUtils.dpToPx(context, 4);
        int verticalPad = ToastUtils.dpToPx(context, 8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(horizontalPad, verticalPad, horizontalPad, verticalPad);
        final int numTabs = pagerAdapter.getCount();
        // A single-page tutorial gets no dots. Each dot is tagged with its index.
        if (numTabs > 1) {
            for (int i = 0; i < numTabs; i++) {
                ImageView image = new ImageView(context);
                styleIndicator(currentPage, i, image);
                image.setTag(i);
                pageIndicator.addView(image, params);
            }
        }
    }

    private void updateIndicators(int currentPos){
        int pageCount = pagerAdapter.getCount();
        for(int i = 0; i < pageCount; i++){
            ImageView icon = (ImageView) pageIndicator.getChildAt(i);
            // Missing children are skipped, which covers the single-page case where no dots were
            // added.
            if(icon == null){
                continue;
            }
            styleIndicator(currentPos, i, icon);
        }
    }

    private void styleIndicator(int selectedPos, int iconPos, ImageView imageView) {
        if (iconPos == selectedPos) {
            // The selected dot is tinted with the accent colour and the others with the disabled
            // colour.
            imageView.setImageDrawable(ToastUtils.getTintedDrawable(R.drawable.ic_dot, R.color.accentSecondary));
        } else {
            imageView.setImageDrawable(ToastUtils.getTintedDrawable(R.drawable.ic_dot, R.color.date_picker_text_disabled));
        }
    }


    private void setContentForPage(int position) {
        // The position must be within the page list; with an empty list the initial call for page
        // 0 throws.
        TutorialPage page = tutorial.getPages().get(position);
        setPrimaryText(page.getPrimaryText());
        setSecondaryText(page.getSecondaryText());
    }

    /**
     * Set the text displayed on the tutorial action button.
     *
     * @param buttonText the text to display on the button
     */
    private void setButtonText(String buttonText) {
        this.actionButton.setText(buttonText);
    }

    /**
     * Sets the sub text of the tutorial as HTML with clickable links; empty text is ignored.
     *
     * @param subText The sub text of the tutorial.
     */
    private void setSubText(String subText) {
        // Empty text is ignored, so any previous sub text stays. Links in the HTML become
        // clickable through LinkMovementMethod.
        if (!TextUtils.isEmpty(subText)) {
            this.subText.setText(ContextUtils.formatHtml(subText));
            this.subText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Set the primary text displayed in the tutorial page
     *
     * @param text the text to display in the tutorial page
     */
    private void setPrimaryText(String text) {
        primaryText.setText(text);
    }

    /**
     * Set the secondary text displayed in the tutorial page
     *
     * @param text the text to display in the tutorial page
     */
    private void setSecondaryText(String text) {
        secondaryText.setText(text);
    }

    /**
     * Allows the set the contents of tutorial on the fly
     *
     * @param tutorial The Tutorial instance we should use to populate the contents of this tutorial view.
     */
    public void setTutorial(@NonNull Tutorial tutorial) {
        this.tutorial = tutorial;
        setButtonText(tutorial.getButtonText());
        setSubText(tutorial.getSubText());
        setNavigationButtonsEnabled(tutorial.isNavigationEnabled());

        // Replacing the pages resets the view to the first page. The dots and texts are rebuilt
        // because the pager may not report a page change for this reset.
        pagerAdapter.setPages(tutorial.getPages());
        currentPage = 0;
        viewPager.setCurrentItem(0);
        initPageIndicator();
        setContentForPage(0);
    }

    /**
     * Enables and disables the action buttons used for moving between pages of the tutorial
     *
     * @param enabled <tt>true</tt> to enable buttons, or <tt>false</tt> to disable the buttons
     */
    private void setNavigationButtonsEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showNextPage();
                }
            });
            // Starts hidden because the view opens on page 0. Only updateNavigationButtons shows
            // it later.
            previousButton.setVisibility(View.GONE);
            previousButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPreviousPage();
                }
            });
        } else {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the next {@link TutorialPage}
     */
    private void showNextPage() {
        // ViewPager clamps the index to the page range, so these calls do nothing past either end.
        viewPager.setCurrentItem(currentPage + 1);
    }

    /**
     * Shows the previous {@link TutorialPage}
     */
    private void showPreviousPage() {
        viewPager.setCurrentItem(currentPage - 1);
    }

    /**
     * Update the navigation buttons to the correct visibility; this should be called whenever the
     * page is changed.
     */
    private void updateNavigationButtons() {

        if (!tutorial.isNavigationEnabled()) {
            return;
        }

        // The last-page test comes first, so with one page, where 0 is also the last index, next
        // is hidden and previous is shown.
        if (currentPage == pagerAdapter.getCount() - 1) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.VISIBLE);
        } else if (currentPage == 0) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    private void trackExit() {
        // Converts the zero-based page into a 1-based screen number for the analytics label, e.g.
        // "screen=1" on the first page.
        int screenNumber = currentPage + 1;

        new AnalyticsTracker().setPageName("P2PPaymentLinkPrimer").setLabel("screen=" + screenNumber).sendEvent("P2PPaymentLinkCancel");
    }

}
