/*
 * Shows a sender avatar as an image, as a name text or not at all, through default methods built
 * on the views and style the implementer supplies. updateProfileImage chooses the mode, loads or
 * clears the image through ImageLoader and subscribes throttled profile clicks into the
 * implementer's disposable, passing them to profileClickHandler.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.style.image.MessageBoxImageStyle
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

internal interface ProfileImageView : DisposableOwner {

    val styleConfig: MessageBoxImageStyle

    val profileImageView: ImageView

    val profileNameView: TextView

    val profileClicks: Observable<Unit>

    val profileClickHandler: ProfileClickListener

    /**
     * When showProfile is true and there is a URL, name or placeholder, both views end INVISIBLE.
     * Otherwise a URL or placeholder wins over the name: an empty URL, placeholder 0 and a
     * non-empty name show the name only. With nothing at all, both views become GONE.
     */
    fun updateProfileImage(profileUri: String, profileName: String = "", showProfile: Boolean = false, imageLoader: ImageLoader = ImageLoader(profileImageView)) {
        val hasProfileInfo = hasProfileContent(profileUri) || profileName.isNotEmpty()

        if (!hasProfileInfo || !showProfile) {

            if (hasProfileContent(profileUri)) {
                showProfileImage(profileUri, imageLoader)
                bindProfileClicks()
                hideProfileName()
            } else if (profileName.isNotEmpty()) {
                showProfileName(profileName)
                bindProfileClicks()
                hideProfileImage(imageLoader)
            } else {
                hideProfileImage(imageLoader)
                hideProfileName()
            }
        } else {

            hideProfileImage(imageLoader)
            // hideProfileImage has already set the image GONE and cleared it; here both views
            // become INVISIBLE, so they still take layout space.
            hideProfileInfo()
        }
    }

    /**
     * True for a non-blank URL, or when the style sets a placeholder drawable (0 means none), so
     * a default avatar can stand in for a missing URL.
     */
    private fun hasProfileContent(profileUrl: String) = profileUrl.isNotBlank() || styleConfig.placeholderDrawable != 0

    private fun showProfileImage(url: String, imageLoader: ImageLoader) {
        profileImageView.visibility = View.VISIBLE
        imageLoader.load(url, styleConfig.errorDrawable, styleConfig.placeholderDrawable)
    }

    private fun hideProfileImage(imageLoader: ImageLoader) {
        profileImageView.visibility = View.GONE
        imageLoader.clear()
    }

    private fun hideProfileName() {
        profileNameView.visibility = View.GONE
    }

    private fun showProfileName(name: String) {
        profileNameView.visibility = View.VISIBLE
        profileNameView.text = name
    }

    private fun hideProfileInfo() {
        profileNameView.visibility = View.INVISIBLE
        profileImageView.visibility = View.INVISIBLE
    }

    private fun bindProfileClicks() {
        // After the first tap, further taps within one second are dropped; the subscription lasts
        // until the implementer's disposable is disposed.
        profileClicks
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribeSafety {
                profileClickHandler.onProfileClicked()
            }
            .disposeWith(disposable)
    }
}
