/*
 * Adds fixed offsets on all four sides of each RecyclerView item, the same for every position.
 */
package com.belrevex.messageBox.adapters.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(private val horizontalSpacing: Int = 0, private val verticalSpacing: Int = 0) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // Both sides get the offset, so a spacing of 8 leaves 16 between neighbours but only 8 at
        // the list edges.
        outRect.left = horizontalSpacing
        outRect.right = horizontalSpacing
        outRect.bottom = verticalSpacing
        outRect.top = verticalSpacing
    }
}
