package com.belrevex.messageBox.models

/**
 * Where a delivered conversation came from: the network or the local database.
 */
enum class DataSource {
    NETWORK,
    DISK
}
