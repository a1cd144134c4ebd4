package com.ebay.app.abTesting.firebase

/**
 * The buckets a remote config test key can name. The _ON buckets switch a variant on; the
 * _TRACKING buckets do the same and also report the group's labels.
 */
enum class FirebaseBucketName {
    A_ON, B_ON, C_ON, D_ON,
    A_TRACKING, B_TRACKING, C_TRACKING, D_TRACKING
}
