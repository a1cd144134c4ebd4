package com.ebay.app.common.utils.extensions

// Adapts a no-argument callback to a function taking Unit
class OnClickLambda(private val onClick: () -> Unit) : (Unit) -> Unit {
    /**
     * Ignores the Unit argument; each call runs onClick once.
     */
    override fun invoke(p1: Unit) = onClick.invoke()
}
