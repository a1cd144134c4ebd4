/*
 * Event that carries one MyAdsPaypalNudge, with data-class equality and copy.
 */
package com.ebay.app.common.events

import com.ebay.app.common.models.MyAdsPaypalNudge

data class MyAdListNudgeHolderEvent(val nudge: MyAdsPaypalNudge)
