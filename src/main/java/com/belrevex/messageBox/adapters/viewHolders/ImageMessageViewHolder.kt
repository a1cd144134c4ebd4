package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxRouter
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.layouts.MessageBoxItemLayout
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.models.ConversationUser
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import com.belrevex.messageBox.style.image.MessageBoxImageStyle
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * An image message row, mine or the counter party's as the layout says: the picture, its time,
 * the sending progress and status icon, and the sender's avatar. A tap on the picture opens it
 * full screen, a tap on a failed row sends it again.
 */
internal class ImageMessageViewHolder(
    private val layout: MessageBoxItemLayout,
    private val context: Context,
    private val router: MessageBoxRouter = MessageBox.instance.provider.router
) : BaseMessageViewHolder(layout.view(context)), ConversationMessageView, ProfileImageView, StatusIconHolder {

    override val disposable = CompositeDisposable()

    private val presenter = ImageMessagePresenter(this)

    init {
        layout.constraintLayout.setOnClickListener { presenter.onMessageClick() }
        layout.messageImage.setOnClickListener { presenter.loadImage() }
    }

    override fun <T : Attachable> bind(viewModel: T) {
        presenter.bind(viewModel)
    }

    override val styleConfig: MessageBoxImageStyle
        get() = layout.style.messageProfileImageView

    override val profileImageView: ImageView
        get() = layout.profileImage

    override val profileNameView: TextView
        get() = layout.solidAvatarTextView

    override val profileClicks: Observable<Unit>
        get() = Observable.merge(profileImageView.clicks(), profileNameView.clicks())

    override val profileClickHandler: ProfileClickListener
        get() = presenter

    override fun getStatusImage(): ImageView = layout.messageStatus

    override fun getStyle(): MessageBoxMessageStyle = layout.style

    /** The row's text is its time. */
    override fun setMessageText(text: String) {
        layout.timeStamp.text = text
    }

    override fun setRetryVisible(visible: Boolean) {
        layout.timeStamp.changeVisibility(visible)
    }

    /** The picture, from the local copy while there is one. */
    override fun setTimeStamp(timeStamp: String) {
        ImageLoader(layout.messageImage).load(timeStamp, layout.style.messageImage.errorDrawable, layout.style.messageImage.placeholderDrawable)
    }

    /** Opens the picture full screen. */
    override fun setName(name: String) {
        router.openImage(context, name)
    }

    override fun setStatus(state: State, messageSender: MessageSender) {
        StatusIconHolder.StatusBinder.bind(this, state, messageSender)
    }

    override fun setUser(conversationUser: ConversationUser) {
        router.openUserProfile(context, conversationUser)
    }

    override fun setSenderInitial(title: String, initial: String, showProfile: Boolean) {
        clear()
        updateProfileImage(title, initial, showProfile)
    }

    override fun setPending(visible: Boolean) {
        layout.sendProgressBar.changeVisibility(visible)
    }

    /** Only a failed row takes a tap to send it again. */
    override fun setFailed(visible: Boolean) {
        layout.constraintLayout.isClickable = visible
    }

    /** Only a sent picture opens full screen. */
    override fun setSelfMessage(selfMessage: Boolean) {
        layout.messageImage.isClickable = selfMessage
    }
}
