/*
 * Marker interface with no members; any type may implement it.
 */
package com.belrevex.messageBox.models

interface ConversationItem
