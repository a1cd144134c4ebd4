/*
 * Common contract for conversation items, ordered by their sortByDate.
 */
package com.belrevex.messageBox.models

import java.util.Date

interface Message : Attachable {
    val sortByDate: Date
}
