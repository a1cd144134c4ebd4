package com.ebay.app.postAd.events

import com.ebay.app.common.networking.api.result.ApiErrorResult

/**
 * A call made for the post form failed.
 */
class ApiErrorEvent(val error: ApiErrorResult?)
