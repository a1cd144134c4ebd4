/*
 * Row holder for a loading indicator. It builds its view from the indicator layout, and bind
 * ignores whatever item it is given.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.layouts.LoadingIndicatorLayout
import com.belrevex.messageBox.models.Attachable

internal class PlaceholderViewHolder(
  private val context: Context,
  private val layout: LoadingIndicatorLayout
) : BaseMessageViewHolder(layout.view(context)) {

  override fun <T : Attachable> bind(data: T) = Unit
}
