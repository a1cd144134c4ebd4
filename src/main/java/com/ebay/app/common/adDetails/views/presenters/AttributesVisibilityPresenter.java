/*
 * Drives the expand and collapse state of an attribute panel from pull gestures and from the ad's
 * content. An ad without any attribute value or label clears the panel and forces it open.
 * Otherwise the attributes are shown and the pull direction decides the state.
 */
package com.ebay.app.common.adDetails.views.presenters;

import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.Ad;

public class AttributesVisibilityPresenter {

    /**
     * Pull codes: 1 collapses and 0 expands. Any other value is ignored.
     */
    private static final int pullDirectionDown = 1;
    private static final int pullDirectionUp = 0;

    AttributesVisibilityView view;

    public AttributesVisibilityPresenter(AttributesVisibilityView view) {
        this.view = view;
    }

    public void onStateChanged(int directionPulled) {
        if(directionPulled == pullDirectionUp) {
            view.expandAttributes();
        } else if(directionPulled == pullDirectionDown) {
            view.collapseAttributes();
        }
    }

    public void bindAttributes(Ad ad) {
        // Expanding after clearing keeps an empty panel from being left collapsed.
        if(ad == null || hasNoAttributeValues(ad)) {
            view.clearAttributes();
            view.expandAttributes();
        } else {
            view.showAttributes();
        }
    }

    /**
     * An empty attribute list counts as having no values. One attribute with either a value or a
     * label is enough to return false.
     */
    private boolean hasNoAttributeValues(Ad ad) {
        boolean hasNoValues = true;
        for (AttributeData data : ad.getAttributeDataList()) {
            if (data.getAttributeValues().size() > 0 || data.getAttributeValueLabels().size() > 0) {
                hasNoValues = false;
                break;
            }
        }
        return hasNoValues;
    }

    public interface AttributesVisibilityView {
        void expandAttributes();

        void collapseAttributes();

        void clearAttributes();

        void showAttributes();
    }
}
