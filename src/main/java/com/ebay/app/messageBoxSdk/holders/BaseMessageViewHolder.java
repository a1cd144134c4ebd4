/*
 * Bridges a typed message binding onto a library view holder: the untyped bind(Attachable)
 * callback casts its argument to H and forwards it to bindMessage, which each subclass implements.
 * The item view's Context is captured at construction and returned by getContext.
 */
package com.ebay.app.messageBoxSdk.holders;

import android.content.Context;
import android.view.View;

import com.ebay.app.messageBox.models.MBMessageInterface;
import com.belrevex.messageBox.models.Attachable;

public abstract class BaseMessageViewHolder<H extends MBMessageInterface> extends com.belrevex.messageBox.adapters.viewHolders.BaseMessageViewHolder {

    private Context context;

    @SuppressWarnings("WeakerAccess")
    public BaseMessageViewHolder(View itemView) {

        super(itemView);

        this.context = itemView.getContext();
    }

    @Override
    public <T extends Attachable> void bind(T attachable){

        bindMessage((H) attachable);
    }

    protected abstract void bindMessage(H message);

    public Context getContext() {

        return this.context;
    }
}
