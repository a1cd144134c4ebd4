/*
 * Marker interface with no members; MessageAttachment implements it.
 */
package com.belrevex.messageBox.models

interface Attachable
