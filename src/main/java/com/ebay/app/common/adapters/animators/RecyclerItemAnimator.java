package com.ebay.app.common.adapters.animators;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the items of the app's horizontal strips as they are added, moved and removed
 * (RecyclerView's default fades and moves).
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {
}
