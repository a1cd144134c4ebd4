/*
 * Event that holds one trace name string, fixed at construction.
 */
package com.ebay.app.common.events

class TraceStartEvent(val traceName: String)
