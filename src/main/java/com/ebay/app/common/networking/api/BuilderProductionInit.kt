/*
 * Function object that sets an EndpointContext's name to "Production" when invoked.
 */
package com.ebay.app.common.networking.api

object BuilderProductionInit : (ApiRegistry.EndpointContext) -> Unit {
    override fun invoke(endpointContext: ApiRegistry.EndpointContext) {
        endpointContext.apply {
            name = "Production"
        }
    }
}
