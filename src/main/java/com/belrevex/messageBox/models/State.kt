package com.belrevex.messageBox.models

/**
 * Delivery state of a message: PENDING while it is being sent, then SENT, DELIVERED and READ, or
 * FAILED.
 */
enum class State {
    PENDING,
    SENT,
    DELIVERED,
    READ,
    FAILED
}
