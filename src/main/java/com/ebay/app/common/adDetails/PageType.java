package com.ebay.app.common.adDetails;

/**
 * Which ad details page is shown: the ordinary one, or the seller's view of their own ad.
 */
public enum PageType {
    VIP,
    SELLER_VIP
}
