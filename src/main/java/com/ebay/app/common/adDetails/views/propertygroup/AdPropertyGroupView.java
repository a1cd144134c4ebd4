/*
 * Collapsible group view with a clickable title row and a content area that holds property views.
 * A click on the title flips the content between visible and gone and rotates the expand icon to
 * match. It then reports the new state to an optional listener. Content is added directly, or
 * built by an `AdPropertyItem` against the content area, and can be cleared in one call.
 */
package com.ebay.app.common.adDetails.views.propertygroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebay.app.R;

public class AdPropertyGroupView extends FrameLayout {

    /**
     * `visible` is the content area's state after the toggle. The title container is passed along
     * with it.
     */
    public interface OnGroupViewClickListener {

        void onGroupViewClick(boolean visible, View titleContainer);
    }

    private ViewGroup titleContainer;
    private TextView title;
    private LinearLayout contentArea;
    private ImageView expandIcon;

    private OnGroupViewClickListener groupViewClickListener;

    public AdPropertyGroupView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The views are looked up only after the layout is inflated into this frame. The click
     * listener field is already set here, because field initializers run before the constructor
     * body.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.ad_property_group, this);
        titleContainer = findViewById(R.id.group_title_container);
        titleContainer.setOnClickListener(clickListener);
        title = findViewById(R.id.adPropertyGroupTitle);
        contentArea = findViewById(R.id.content_area);
        expandIcon = findViewById(R.id.group_expand_icon);
    }

    public void showTitleContainer() {
        titleContainer.setVisibility(VISIBLE);
    }

    public void hideTitleContainer() {
        titleContainer.setVisibility(GONE);
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleContent();
        }
    };

    /**
     * Toggle the visibility of the content area.
     */
    private void toggleContent() {
        // Only `VISIBLE` counts as open, so an `INVISIBLE` content area is expanded on click.
        if (contentArea.getVisibility() == View.VISIBLE) {
            collapse();
        } else {
            expand();
        }
        // The listener is notified after the change, so it reads the new visibility.
        if (groupViewClickListener != null) {
            groupViewClickListener.onGroupViewClick(contentArea.getVisibility() == View.VISIBLE, titleContainer);
        }
    }

    public void expand() {
        contentArea.setVisibility(View.VISIBLE);
        // The rotation is absolute, so calling `expand` twice leaves the icon at -180 rather than
        // turning it further.
        expandIcon.animate()
                  .rotation(-180)
                  .setDuration(250L)
                  .setInterpolator(com.ebay.app.common.utils.AnimationConstants.DEFAULT_INTERPOLATOR)
                  .start();
    }

    public void collapse() {
        contentArea.setVisibility(View.GONE);
        // Rotating back to 0 restores the icon's collapsed orientation.
        expandIcon.animate()
                  .rotation(0)
                  .setDuration(250L)
                  .setInterpolator(com.ebay.app.common.utils.AnimationConstants.DEFAULT_INTERPOLATOR)
                  .start();
    }

    /**
     * Clear all contents in this group (remove all views holding the content in this group).
     */
    public void clearContent() {
        contentArea.removeAllViews();
    }

    /**
     * Add a view to the content area of this group
     */
    public void addContentView(View adPropertyView) {
        contentArea.addView(adPropertyView);
    }

    public void addContentFrom(AdPropertyItem adPropertyItem) {
        // The item builds its view with the content area as its parent argument, and the result is
        // then added to that same area.
        addContentView(adPropertyItem.createView(contentArea));
    }

    public void setOnGroupViewClickListener(OnGroupViewClickListener groupViewClickListener) {
        this.groupViewClickListener = groupViewClickListener;
    }
}
