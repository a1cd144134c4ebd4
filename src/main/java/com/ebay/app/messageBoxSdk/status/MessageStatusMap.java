/*
 * Declares a final class with no members, so it carries no state or behavior.
 */
package com.ebay.app.messageBoxSdk.status;

public final class MessageStatusMap {
}
