/*
 * Lets rows of the My Ads list be swiped sideways but never dragged, and hands each finished swipe
 * to the adapter with its position. Rows held by a ClassifiedAdHolder report no swipe directions,
 * so only the other rows move.
 */
package com.ebay.app.myAds.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.common.adapters.ItemTouchHelperAdapter;
import com.ebay.app.common.adapters.ItemTouchHelperAdapter.Companion.Direction;
import com.ebay.app.common.adapters.viewholders.ClassifiedAdHolder;

/**
 * Passes a row swiped left or right to the adapter. Ad rows stay in place; the other rows (the
 * nudge card) can be swiped.
 */
public class ItemSwipeCallback extends ItemTouchHelper.SimpleCallback {

    private final ItemTouchHelperAdapter adapter;

    public ItemSwipeCallback(ItemTouchHelperAdapter adapter) {
        // No drag directions, and swipes both left and right; getSwipeDirs narrows this per row.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 turns swiping off for this row only.
        return viewHolder instanceof ClassifiedAdHolder ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows never reorder, so every move is refused.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Any direction other than LEFT is reported as RIGHT, which holds because only LEFT and
        // RIGHT are enabled.
        adapter.onItemSwiped(viewHolder.getAdapterPosition(), direction == ItemTouchHelper.LEFT ? Direction.LEFT : Direction.RIGHT);
    }
}
