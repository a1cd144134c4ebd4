/*
 * Attachable pairing an attachment URL string with its MIME type string.
 */
package com.belrevex.messageBox.models

data class MessageAttachment(val url: String, val mimeType: String): Attachable
