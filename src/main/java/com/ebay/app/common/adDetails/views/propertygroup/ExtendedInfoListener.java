package com.ebay.app.common.adDetails.views.propertygroup;

import com.ebay.app.common.models.ad.extendedInfo.ExtendedInfo;

/**
 * Told which of an ad's extended infos the user picked.
 */
public interface ExtendedInfoListener {
    void onExtendedInfoSelected(ExtendedInfo extendedInfo);
}
