package com.ebay.app.common.adapters.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.glide.GlideImageLoader;
import com.ebay.app.common.models.ad.Ad;

/**
 * The row of one ad in an ad list: picture, title, price and location. A click or long press on
 * the row is passed to the list's listener with the row's position.
 */
public class ClassifiedAdHolder<A extends AdListRecyclerViewAdapter> extends RecyclerView.ViewHolder {

    private final A adapter;
    private final ImageView image;
    private final TextView title;
    private final TextView price;
    private final TextView location;

    public ClassifiedAdHolder(View itemView, A adapter, BaseRecyclerViewAdapter.ViewHolderConfig config) {
        super(itemView);
        this.adapter = adapter;
        image = itemView.findViewById(R.id.ad_card_image);
        title = itemView.findViewById(R.id.ad_card_title);
        price = itemView.findViewById(R.id.ad_card_price);
        location = itemView.findViewById(R.id.ad_card_location);
        final BaseRecyclerViewAdapter.ItemClickListener listener = config.getListener();
        if (listener != null) {
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition()));
            itemView.setOnLongClickListener(v -> {
                listener.onItemLongPressed(getAdapterPosition());
                return true;
            });
        }
    }

    public A getAdapter() {
        return adapter;
    }

    /**
     * The presenter that fills this row with the ad.
     */
    public ClassifiedAdPresenter bindAd(Ad ad) {
        return new ClassifiedAdPresenter<>(this);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setPrice(String text) {
        price.setText(text);
        price.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLocation(String text) {
        location.setText(text);
    }

    /**
     * Loads the picture at the url; null clears it.
     */
    public void setImageUrl(String url) {
        if (url == null) {
            GlideImageLoader.with(image).clear(image);
            image.setImageResource(R.drawable.ic_no_image_srp);
        } else {
            GlideImageLoader.with(image).load(url).error(R.drawable.ic_no_image_srp).into(image);
        }
    }
}
