/*
 * Function object that sets an EndpointContext's isSecure to true when invoked.
 */
package com.ebay.app.common.networking.api

object BuilderSecureInit : (ApiRegistry.EndpointContext) -> Unit {
    override fun invoke(endpointContext: ApiRegistry.EndpointContext) {
        endpointContext.apply {
            isSecure = true
        }
    }
}
