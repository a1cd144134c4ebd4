/*
 * Event type with no fields that carries nothing but its type.
 */
package com.ebay.app.common.events

class DefaultEvent
