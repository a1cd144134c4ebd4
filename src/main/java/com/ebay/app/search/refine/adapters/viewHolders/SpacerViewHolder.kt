/*
 * A spacer row holder that adds nothing to RefineViewHolder's behavior.
 */
package com.ebay.app.search.refine.adapters.viewHolders

import android.view.View

class SpacerViewHolder(itemView: View) : RefineViewHolder(itemView)
