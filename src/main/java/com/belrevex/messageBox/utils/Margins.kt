package com.belrevex.messageBox.utils

/**
 * Margins of the four sides; unset sides are 0.
 */
data class Margins(
    val start: Int = 0,
    val top: Int = 0,
    val end: Int = 0,
    val bottom: Int = 0
)
