/*
 * Decides which outer corners of an image grid get rounded. A partial row of imageCount %
 * columnCount images sits on top, with full rows below it. Only cells on the grid's outer edge
 * qualify, and corners in doNotRoundCorners are never returned; the secondary constructor builds
 * that list from four flags.
 */
package com.belrevex.messageBox.views.presenters

import com.belrevex.messageBox.views.Corner
import kotlin.math.ceil

internal class CornerCalculator(
    private val imageCount: Int,
    private val columnCount: Int,
    private val doNotRoundCorners: List<Corner>) {

    constructor(imageCount: Int,
                columnCount: Int,
                doNotRoundTopLeft: Boolean = false,
                doNotRoundTopRight: Boolean = false,
                doNotRoundBottomRight: Boolean = false,
                doNotRoundBottomLeft: Boolean = false) :
        this(imageCount, columnCount,
            (if (doNotRoundTopLeft) listOf(Corner.TopLeft) else listOf<Corner>()) +
                (if (doNotRoundTopRight) listOf(Corner.TopRight) else listOf<Corner>()) +
                (if (doNotRoundBottomRight) listOf(Corner.BottomRight) else listOf<Corner>()) +
                (if (doNotRoundBottomLeft) listOf(Corner.BottomLeft) else listOf<Corner>()))

    fun roundedCornersFor(index: Int): List<Corner> {
        // Example with 5 images in 3 columns: numRows is 2 and numColumns is 2, the size of the
        // top row. Index 0 gets TopLeft, index 1 gets TopRight (index == numColumns - 1), index 2
        // gets BottomLeft and index 4 gets BottomRight; index 3 gets none. With no remainder all
        // rows are full, and index < columnCount marks the top.
        val numRows = ceil(imageCount.toDouble() / columnCount).toInt()
        val numColumns = imageCount % columnCount
        val isLeft = index == 0 || (index - numColumns) % columnCount == 0
        val isRight = (numColumns > 0 && index == numColumns -  1) || (index - numColumns + 1) % columnCount == 0
        val isTop = if (numColumns > 0) index < numColumns else index < columnCount
        val isBottom = if (index < numColumns) numRows == 1 else
            if (numColumns > 0) (index - numColumns) / columnCount + 2 == numRows.toInt() else
                index / columnCount + 1 == numRows.toInt()

        with (kotlin.collections.ArrayList<Corner>()) {
            if (isLeft && isTop && !(doNotRoundCorners.contains(Corner.TopLeft))) add(Corner.TopLeft)
            if (isRight && isTop && !(doNotRoundCorners.contains(Corner.TopRight))) add(Corner.TopRight)
            if (isRight && isBottom && !(doNotRoundCorners.contains(Corner.BottomRight))) add(Corner.BottomRight)
            if (isLeft && isBottom && !(doNotRoundCorners.contains(Corner.BottomLeft))) add(Corner.BottomLeft)

            return this
        }
    }
}
