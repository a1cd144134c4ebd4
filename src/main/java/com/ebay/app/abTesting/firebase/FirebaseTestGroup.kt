package com.ebay.app.abTesting.firebase

/**
 * One group of a remote config A/B test: the bucket that selects it and what it reports while
 * active (analytics label, DFP ptg value, AdSense channel id, test id).
 */
class FirebaseTestGroup(
    val bucketName: FirebaseBucketName,
    val abLabel: String = "",
    val ptg: String = "",
    val adSenseChannelId: String = "",
    val testId: FirebaseTestId = FirebaseTestId.EMPTY
)
