package com.ebay.app.abTesting.firebase

/**
 * Id of a test group as reported to analytics; EMPTY for a group that reports none.
 */
enum class FirebaseTestId(val value: String) {
    EMPTY(""), A("A"), B("B"), C("C"), D("D")
}
