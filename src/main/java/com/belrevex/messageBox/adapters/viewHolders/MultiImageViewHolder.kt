/*
 * Renders a message with several images, a caption, a timestamp, a status icon and a sender avatar
 * inside a RecyclerView row. The holder serves as the view of a lazily created
 * MultiImageMessagePresenter: bind passes the data to the presenter, and the MeetMeMessageView
 * overrides below are the calls the presenter can make back, each mapped onto one layout widget or
 * one router call. Click streams are subscribed once in init and collected in one
 * CompositeDisposable, which onDestroy disposes when the registered lifecycle ends.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import android.text.util.Linkify
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.request.RequestOptions
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxRouter
import com.belrevex.messageBox.R
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.copyToClipboard
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.extensions.linkifyPhoneNumbers
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.layouts.MultiImageMessageItemLayout
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import com.belrevex.messageBox.style.image.MessageBoxImageStyle
import com.belrevex.messageBox.views.LifecycleAwareView
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.view.longClicks
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
internal class MultiImageViewHolder(
    private val layout: MultiImageMessageItemLayout,
    private val context: Context,
    private val router: MessageBoxRouter = MessageBox.instance.provider.router
) : BaseMessageViewHolder(layout.view(context)), ProfileImageView, StatusIconHolder, MeetMeMessageView, DisposableOwner, LifecycleAwareView {

    /**
     * Created on first access, which happens in bind or in a click handler, not while init runs.
     */
    val presenter: MultiImageMessagePresenter by lazy { MultiImageMessagePresenter(this) }

    /**
     * Holds every subscription made here and those made by ProfileImageView.bindProfileClicks;
     * onDestroy disposes them all together.
     */
    override val disposable = CompositeDisposable()

    init {
        // Click streams are subscribed here, once per holder, rather than on every bind;
        // registering the lifecycle first lets onDestroy release them.
        registerLifecycle()
        bindClicks()
    }

    override val styleConfig: MessageBoxImageStyle
        get() = layout.style.messageProfileImageView

    override val profileImageView: ImageView
        get() = layout.profileImage

    override val profileNameView: TextView
        get() = layout.solidAvatarTextView

    /**
     * A tap on either the avatar image or the name text counts as a profile click.
     */
    override val profileClicks: Observable<Unit>
        get() = Observable.merge(profileImageView.clicks(), profileNameView.clicks())

    override fun getStyle(): MessageBoxMessageStyle = layout.style

    override fun getStatusImage(): ImageView = layout.messageStatus

    override val profileClickHandler: ProfileClickListener
        get() = presenter

    override fun getContext(): Context = context

    private fun registerLifecycle() {
        getLifecycle().addObserver(this)
    }

    private fun bindClicks() {
        bindLayoutClick()
        bindImageClicks()
        bindMessageLongClick()
    }

    private fun bindLayoutClick() {
        // A tap anywhere on the row asks the presenter to retry the upload; setAcceptVisible
        // switches whether the row takes taps.
        layout.constraintLayout.clicks()
                .subscribeSafety {
                    presenter.retryUpload()
                }
                .disposeWith(disposable)
    }

    private fun bindImageClicks() {
        // throttleFirst keeps the first image tap and drops others for one second, so a double tap
        // within 300 ms reaches the presenter once.
        layout.imageGroup.imageClicks
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeSafety { presenter.onImageClick(it) }.disposeWith(disposable)
    }

    private fun bindMessageLongClick() {
        // A long press on the caption calls the presenter's bindCaption.
        layout.message.longClicks()
                .subscribeSafety {
                    presenter.bindCaption()
                }
                .disposeWith(disposable)
    }

    override fun onDestroy() {
        // Subscriptions are disposed before the event is passed on; the qualified super picks
        // LifecycleAwareView's onDestroy among the supertypes.
        dispose()
        super<LifecycleAwareView>.onDestroy()
    }

    override fun <T: Attachable> bind(data: T) {
        presenter.bind(data)
    }

    override fun showMeetingInfo(url: String?, name: String?, showProfile: Boolean) {
        // A null url or name becomes an empty string, which updateProfileImage treats as missing.
        updateProfileImage(url.orEmpty(), showProfile = showProfile, profileName = name.orEmpty())
    }

    override fun showImages(urls: List<String?>?, showProfile: Boolean, showBorder: Boolean) {
        // The placeholder and error drawables come from the image style and apply to every image
        // in the group.
        val baseRequestOptions = RequestOptions().placeholder(layout.imageStyle.messageImage.placeholderDrawable).error(layout.imageStyle.messageImage.errorDrawable)
        // A null list counts as empty and null entries are dropped, so [a, null, b] binds two
        // images.
        layout.imageGroup.bindImages(urls.orEmpty().filterNotNull(), baseRequestOptions, showProfile, showBorder)
    }

    override fun setMessageText(text: String?) {
        layout.message.text = text
        // Linkify runs after the text is set, turning web URLs and map addresses into links; phone
        // numbers are linked by a separate extension.
        Linkify.addLinks(layout.message, Linkify.WEB_URLS or Linkify.MAP_ADDRESSES)
        layout.message.linkifyPhoneNumbers()
    }

    override fun setInteractive(visible: Boolean) {
        layout.message.changeVisibility(visible)
    }

    /**
     * Writes the given string into the timestamp view.
     */
    override fun setAddressText(timeStamp: String?) {
        layout.timeStamp.text = timeStamp
    }

    override fun setStatus(state: State, sender: MessageSender) {
        // StatusIconHolder.StatusBinder chooses the icon for this state and sender and applies it
        // through getStatusImage().
        StatusIconHolder.StatusBinder.bind(this, state, sender)
    }

    override fun setSelected(visible: Boolean) {
        // Shows or hides the timestamp view.
        layout.timeStamp.changeVisibility(visible)
    }

    override fun setRetryVisible(visible: Boolean) {
        // Shows or hides the send progress bar.
        layout.sendProgressBar.changeVisibility(visible)
    }

    override fun setAcceptVisible(visible: Boolean) {
        // Switches whether the row container accepts the retry tap bound in bindLayoutClick.
        layout.constraintLayout.setClickable(visible)
    }

    override fun setDeclineVisible(visible: Boolean) {
        // Switches whether the image group is clickable.
        layout.imageGroup.setClickable(visible)
    }

    override fun setUser(user: ConversationUser) {
        // Opens the given user's profile through the router.
        router.openUserProfile(context, user)
    }

    override fun showImageAt(imageUrls: List<String?>?, position: Int) {
        // Null URLs are dropped before the gallery opens at the given position.
        router.openImageGallery(context, imageUrls.orEmpty().filterNotNull(), position)
    }

    override fun setTimestamp(text: String?) {
        // The application context serves both the clipboard copy and the confirmation toast.
        val applicationContext = context.applicationContext
        applicationContext.copyToClipboard(text.orEmpty())
        Toast.makeText(applicationContext, R.string.mb_string_message_copy, Toast.LENGTH_SHORT).show()
    }
}
