/*
 * Event that holds one trace name string, given when it is created.
 */
package com.ebay.app.common.events

class TraceStopEvent(val traceName: String)
