package com.ebay.app.common.events

/**
 * Posted when pictures were shared into the app while the post form is open.
 */
class IncomingShareEvent
