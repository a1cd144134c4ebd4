package com.ebay.app.common.adDetails.views.propertygroup;

import android.view.View;
import android.view.ViewGroup;

/**
 * One entry of a property group, which builds its own row for the group's content area.
 */
public interface AdPropertyItem {
    View createView(ViewGroup parent);
}
