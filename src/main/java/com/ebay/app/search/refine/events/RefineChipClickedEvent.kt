/*
 * Carries the id of a clicked refine chip, which may be null.
 */
package com.ebay.app.search.refine.events

import com.ebay.app.search.chips.models.RefineSourceId

data class RefineChipClickedEvent(val chipId: RefineSourceId?)
