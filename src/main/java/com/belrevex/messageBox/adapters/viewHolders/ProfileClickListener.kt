/*
 * Callback that ProfileImageView invokes when its throttled profile clicks fire.
 */
package com.belrevex.messageBox.adapters.viewHolders

interface ProfileClickListener {
    fun onProfileClicked()
}
