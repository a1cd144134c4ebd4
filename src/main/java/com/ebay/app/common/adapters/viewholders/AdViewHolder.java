package com.ebay.app.common.adapters.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;

/**
 * A row of an ad list that is not a classified ad (a card or a nudge): it shows one entry of
 * type T and names the display type it stands for.
 */
public abstract class AdViewHolder<T> extends RecyclerView.ViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bind(T item);

    public abstract AdListRecyclerViewAdapter.DisplayType getDisplayType();

    public Context getContext() {
        return itemView.getContext();
    }
}
