package com.ebay.app.common.push.events

/**
 * The stored FCM registration id was saved or cleared.
 */
class RegistrationChangedEvent
