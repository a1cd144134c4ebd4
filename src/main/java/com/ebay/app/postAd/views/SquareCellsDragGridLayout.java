/*
 * Swaps two cells of the grid when one is dropped on the other, by taking both out and putting
 * each back at the other's index.
 */
package com.ebay.app.postAd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * The grid of post-ad picture cells; a cell dropped on another trades places with it.
 */
public class SquareCellsDragGridLayout extends GridLayout {

    public SquareCellsDragGridLayout(Context context) {
        super(context);
    }

    public SquareCellsDragGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleDrop(View dragged, View target) {
        int from = indexOfChild(dragged);
        int to = indexOfChild(target);
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        int low = Math.min(from, to);
        int high = Math.max(from, to);
        View lowView = getChildAt(low);
        View highView = getChildAt(high);
        // The higher index is removed first so the lower one still points at its view; inserting
        // at low, then at high, makes cells 1 and 3 trade places.
        removeViewAt(high);
        removeViewAt(low);
        addView(highView, low);
        addView(lowView, high);
    }
}
