/*
 * Reports an A/B test's label and whether any group applies.
 */
package com.ebay.app.abTesting

interface AbTestInfo {
    fun abLabel(): String
    fun isInAnyTestGroup(): Boolean
}
