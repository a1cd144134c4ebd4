/*
 * Immutable price settings with a builder: create runs the block on a fresh Builder whose three
 * fields start at 0, then build copies them into a new instance.
 */
package com.ebay.app.search.browse.config

data class CarsPriceConfig(
    val averagePrice: Int,
    val maxPrice: Int,
    val increment: Int,
) {
    companion object {
        class Builder {
            var averagePrice: Int = 0
            var maxPrice: Int = 0
            var increment: Int = 0

            fun build(): CarsPriceConfig {
                return CarsPriceConfig(averagePrice,maxPrice,increment)
            }
        }

        fun create(block: Builder.() -> Unit): CarsPriceConfig {
            return Builder().apply(block).build()
        }
        /**
         * All three values are 0, the same result as calling create with an empty block.
         */
        @JvmStatic
        val DEFAULT = create {
            averagePrice = 0
            maxPrice = 0
            increment = 0
        }
    }
}
