/*
 * Binds a text message row to its presenter. Taps on the message go to the presenter, which calls
 * back through the view methods to set the text, the timestamp, the avatar, the sending progress
 * and the status icon. The avatar can be shown as an image or as a text view, so profile taps from
 * both are merged into one stream for the presenter. The router opens a user profile, and copied
 * text goes to the clipboard with a short toast.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxRouter
import com.belrevex.messageBox.R
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.copyToClipboard
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.layouts.MessageItemLayout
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
 * A text message row, mine or the counter party's as the layout says: the text, its time, the
 * sending progress and status icon, and the sender's avatar. A tap on a failed message sends it
 * again, a long tap copies the text.
 */
internal class ConversationMessageViewHolder(
    private val layout: MessageItemLayout,
    private val context: Context,
    private val router: MessageBoxRouter = MessageBox.instance.provider.router
) : BaseMessageViewHolder(layout.view(context)), ConversationView, ProfileImageView, StatusIconHolder, DisposableOwner {

    override val disposable = CompositeDisposable()

    /**
     * The presenter is built with this holder as its view, so it drives the setters below.
     */
    private val presenter = ConversationMessagePresenter(this)

    init {
        // A plain tap is sent to the presenter as a retry.
        layout.message.setOnClickListener { presenter.retryMessage() }
        // Returning true consumes the long click, so no ordinary click follows it.
        layout.message.setOnLongClickListener {
            presenter.onStatusClick()
            true
        }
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

    /**
     * The avatar shows as either the image or the initials view, so clicks on either one count as
     * a profile click.
     */
    override val profileClicks: Observable<Unit>
        get() = Observable.merge(profileImageView.clicks(), profileNameView.clicks())

    override val profileClickHandler: ProfileClickListener
        get() = presenter

    override fun getStatusImage(): ImageView = layout.messageStatus

    override fun getStyle(): MessageBoxMessageStyle = layout.style

    override fun showUser(user: ConversationUser) {
        router.openUserProfile(context, user)
    }

    /**
     * The progress shows while the message is being sent, the status icon once it has left.
     */
    override fun showMessage(state: State, sender: MessageSender) {
        // The progress bar is visible only while the state is PENDING and is hidden for every
        // other state.
        layout.sendProgressBar.changeVisibility(state == State.PENDING)
        // StatusBinder picks the icon from both the state and the sender, so a message from the
        // user and one from the counter party with the same state can show different icons.
        StatusIconHolder.StatusBinder.bind(this, state, sender)
    }

    override fun setMessageText(text: String) {
        layout.message.text = text
    }

    override fun showProfile(url: String, name: String, showProfile: Boolean) {
        // Rows are reused, so clear runs before the new avatar is applied.
        clear()
        updateProfileImage(url, name, showProfile)
    }

    override fun setMessageTextVisible(visible: Boolean) {
        layout.message.changeVisibility(visible)
    }

    override fun setTimeStamp(timeStamp: String) {
        layout.timeStamp.text = timeStamp
    }

    override fun setTimeStampVisible(visible: Boolean) {
        layout.timeStamp.changeVisibility(visible)
    }

    override fun copyToClipboard(text: String) {
        // The application context is used for both the clipboard and the toast, rather than the
        // context passed in.
        val applicationContext = context.applicationContext
        applicationContext.copyToClipboard(text)
        Toast.makeText(applicationContext, R.string.mb_string_message_copy, Toast.LENGTH_SHORT).show()
    }
}
