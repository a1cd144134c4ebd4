package com.ebay.app.common.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows report clicks and long presses to an {@link ItemClickListener}, with
 * the selection mode of the list.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** How many rows a long press may select: none, or several. */
    public enum ActivationMode {
        NONE,
        MULTIPLE
    }

    /** Told of a click on a row, and of a long press on one. */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongPressed(int position);
    }

    /**
     * What a row holder needs from its list: where clicks go and the selection mode.
     */
    public static class ViewHolderConfig {
        private final ItemClickListener listener;
        private final ActivationMode activationMode;

        public ViewHolderConfig(ItemClickListener listener, ActivationMode activationMode) {
            this.listener = listener;
            this.activationMode = activationMode;
        }

        public ItemClickListener getListener() {
            return listener;
        }

        public ActivationMode getActivationMode() {
            return activationMode;
        }
    }

    protected final ActivationMode mActivationMode;

    protected BaseRecyclerViewAdapter(ActivationMode activationMode) {
        mActivationMode = activationMode;
    }
}
