/*
 * Button bar that decides once, just before its first draw, whether its buttons sit side by side
 * at a fixed height or stack with wrapped height, and reorders them to match. Every constructor
 * sets vertical orientation and registers a one-shot pre-draw listener. The stacking check
 * therefore runs with measured widths while the bar is still vertical. Reordering finds buttons by
 * id and only acts on bars with two or three children.
 */
package com.ebay.app.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.ebay.app.R;
import com.ebay.app.common.utils.ToastUtils;

public class MaterialButtonBar extends LinearLayout {
    /**
     * Pixel height for the side-by-side layout; 0 means unset, and getUnStackedHeight then loads
     * it from the dimen resource.
     */
    private int unStackedHeight;

    public MaterialButtonBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        installPreDrawListener();
    }

    public MaterialButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        installPreDrawListener();
    }

    public MaterialButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        installPreDrawListener();
    }

    public MaterialButtonBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
        installPreDrawListener();
    }

    private void installPreDrawListener() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (shouldStack()) {
                    applyStackedLayout(getChildCount());
                } else {
                    applyUnstackedLayout(getChildCount());
                }
                // The listener removes itself after the first pass, so later size changes do not
                // re-decide the layout.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw pass, so the old arrangement is never drawn
                // before the new layout takes effect.
                return false;
            }
        });
    }

    /**
     * Example: a 400 px bar with 40 dp equal to 80 px gives (400 - 80) / 2 = 160, so any shown
     * child wider than 160 px stacks the bar. The orientation test means a bar that is already
     * horizontal never reports stacking.
     */
    private boolean shouldStack() {
        // Stack when any visible button is wider than half of the available width
        int minButtonWidthForHorizontal = (getWidth() - ToastUtils.dpToPx(getContext(), 40)) / 2;
        int nbrOfButtons = getChildCount();
        for (int i = 0; i < nbrOfButtons; i++) {
            View child = getChildAt(i);
            // GONE child views do not participate in layout and thus child.getWidth()==0 for them
            if (child.isShown() && child.getWidth() > minButtonWidthForHorizontal
                    && getOrientation() == VERTICAL) {
                return true;
            }
        }
        return false;
    }

    private void applyStackedLayout(int nbrOfButtons) {
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        setOrientation(VERTICAL);
        reorderButtons(nbrOfButtons);
    }

    private void applyUnstackedLayout(int nbrOfButtons) {
        getLayoutParams().height = getUnStackedHeight();
        setOrientation(HORIZONTAL);
        reorderButtons(nbrOfButtons);
    }

    public int getUnStackedHeight() {
        // Zero counts as unset, so passing 0 to setUnStackedHeight reverts to the resource value
        // on the next read.
        if (unStackedHeight == 0) {
            unStackedHeight = getContext().getResources().getDimensionPixelSize(R.dimen.material_button_bar_height);
        }
        return unStackedHeight;
    }

    public void setUnStackedHeight(int height) {
        unStackedHeight = height;
    }

    private void reorderButtons(int nbrOfButtons) {
        // Two buttons: the view with id done moves to the top when stacked, or to the second slot
        // in a row. Any count other than two or three leaves the order unchanged.
        if(nbrOfButtons == 2) {
            View positiveButton = findViewById(R.id.done);
            removeView(positiveButton);
            if(getOrientation() == VERTICAL) {
                addView(positiveButton, 0);
            } else {
                addView(positiveButton, 1);
            }
        } else if(nbrOfButtons == 3) {
            View neutralButton = findViewById(R.id.dialog_button_neutral);
            View positiveButton = findViewById(R.id.dialog_button_positive);
            removeView(neutralButton);
            removeView(positiveButton);
            // Example with children [neutral, negative, positive]: after both removals only
            // [negative] is left. Stacked, this gives [positive, neutral, negative]. In a row,
            // neutral is appended at index 1 and positive at index 2, giving [negative, neutral,
            // positive].
            if(getOrientation() == VERTICAL) {
                addView(positiveButton, 0);
                addView(neutralButton, 1);
            } else {
                addView(neutralButton, 1);
                addView(positiveButton, 2);
            }
        }
    }
}
