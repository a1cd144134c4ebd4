/*
 * Lets a throwable be written as "error happenedWhile context" to build a MessageBoxError holding
 * both.
 */
package com.belrevex.messageBox.models

infix fun <A : Throwable, B : ErrorWhile> A.happenedWhile(that: B): MessageBoxError = MessageBoxError(this, that)
