/*
 * Event that holds one trace name string, set when it is built.
 */
package com.ebay.app.common.events

class TraceMarkEvent(val traceName: String)
