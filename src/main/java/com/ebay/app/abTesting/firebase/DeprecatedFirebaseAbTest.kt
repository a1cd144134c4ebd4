package com.ebay.app.abTesting.firebase

import com.ebay.app.abTesting.AbTestInfo

/**
 * An A/B test of the older kind, known by the base key its remote config keys start with.
 */
abstract class DeprecatedFirebaseAbTest(val baseKey: String) : AbTestInfo
