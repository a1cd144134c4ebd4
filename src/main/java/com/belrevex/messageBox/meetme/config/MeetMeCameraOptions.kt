package com.belrevex.messageBox.meetme.config

/**
 * Options of the Meet Me camera; the app uses the defaults.
 */
class MeetMeCameraOptions {
    companion object {
        fun default() = MeetMeCameraOptions()
    }
}
