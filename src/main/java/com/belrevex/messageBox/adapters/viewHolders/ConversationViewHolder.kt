/*
 * An Android list row for one conversation. It builds its view from the layout, leaves every
 * display decision to a lazily created ConversationPresenter, and implements the
 * ConversationItemView setters by writing into the layout's views. bind accepts only a
 * ConversationViewModel. It hands the model to the presenter and attaches click handlers that go
 * through the presenter and back to onItemClicked and onItemLongClicked, which call the listeners
 * saved by setListeners. A holder can be bound many times. That is why every last-message setter
 * first sets or clears the photo icon, and every title style starts with resetTitle, so nothing
 * from the previous binding stays.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.extensions.loadImageIfNotAlreadyLoading
import com.belrevex.messageBox.extensions.getColorFromAttr
import com.belrevex.messageBox.layouts.ConversationItemLayout
import com.belrevex.messageBox.models.ConversationViewModel
import com.belrevex.messageBox.models.Attachable
import org.jetbrains.anko.append
import org.jetbrains.anko.dip
import org.jetbrains.anko.textResource

internal class ConversationViewHolder(private val layout: ConversationItemLayout, private val context: Context) : BaseMessageViewHolder(layout.view(context)), ConversationItemView {

    /**
     * Created on first use with this holder as its view.
     */
    private val presenter: ConversationPresenter by lazy { ConversationPresenter(this) }
    /**
     * Both listeners stay null until setListeners is called, and clicks before then do nothing.
     */
    private var clickListener : ((Attachable) -> Unit)? = null
    private var longClickListener : ((Attachable) -> Unit)? = null

    /**
     * Any type other than ConversationViewModel throws IllegalArgumentException.
     */
    override fun <T : Attachable> bind(data: T) {
        when (data) {
            is ConversationViewModel -> bindConversation(data)
            else -> throw IllegalArgumentException("$data was not a Conversation! " +
                    "Only a Conversation can be displayed with the ConversationViewHolder!")
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    override fun setListeners(
            clickListener: (Attachable) -> Unit,
            longClickListener : (Attachable) -> Unit
    ) : ConversationViewHolder {
        this.clickListener = clickListener
        this.longClickListener = longClickListener
        return this
    }

    private fun bindConversation(conversationViewModel: ConversationViewModel) {
        presenter.bind(conversationViewModel)
        bindClickListeners()
    }

    /**
     * Runs on every bind, replacing the previous handlers on the container.
     */
    private fun bindClickListeners() {
        layout.container.setOnClickListener {presenter.onItemClick()}
        layout.container.setOnLongClickListener { presenter.onItemLongClick() }
    }

    override fun setTitle(title: String) {
        layout.conversationTitle.setText(title)
    }

    override fun setSubtitle(subtitle: String) {
        layout.conversationSubTitle.setText(subtitle)
    }

    /**
     * The error and placeholder drawables come from the layout's conversation-image style.
     */
    override fun setImage(imageUrl: String) {
        layout.conversationImage.loadImageIfNotAlreadyLoading(
                imageUrl,
                RequestOptions().error(layout.style.conversationImage.errorDrawable).placeholder(layout.style.conversationImage.placeholderDrawable)
        )
    }

    override fun setDate(timeStamp: String) {
        layout.timeStamp.setText(timeStamp)
    }

    /**
     * The overlay's visibility follows the activated flag.
     */
    override fun setActivated(activated: Boolean) {
        with(layout) {
            container.setActivated(activated)
            activationOverlay.changeVisibility(activated)
        }
    }

    override fun setDraft(draft: String) {
        hidePhotoIcon()
        layout.mostRecentMessage.setText(buildDraftText(draft))
    }

    /**
     * Builds the draft label, a space, then the draft text. Only the label is colored, using the
     * theme's draft color attribute.
     */
    private fun buildDraftText(text: String): Spannable {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(
                context.getString(R.string.mb_string_draft_message), ForegroundColorSpan(context.getColorFromAttr(R.attr.mb_attr_draft_color))
        )
        spannableStringBuilder.append(" ")
        spannableStringBuilder.append(text)
        return spannableStringBuilder
    }

    override fun showPhoto() {
        showPhotoIcon()
        layout.mostRecentMessage.textResource = R.string.mb_string_photo
    }

    override fun setLastMessage(text: String) {
        hidePhotoIcon()
        layout.mostRecentMessage.setText(text)
    }

    override fun showNoDraft() {
        hidePhotoIcon()
        layout.mostRecentMessage.setText("")
    }

    private fun showPhotoIcon() {
        // Tints the icon dark gray, places it at the start of the text, and adds 4dp padding. If
        // the drawable lookup returns null, no tint is applied.
        val photoIcon = ContextCompat.getDrawable(itemView.context, R.drawable.mb_image_photo_icon)
        photoIcon?.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP)
        layout.mostRecentMessage.setCompoundDrawablesWithIntrinsicBounds(photoIcon, null, null, null)
        layout.mostRecentMessage.setCompoundDrawablePadding(itemView.context.dip(4))
    }

    private fun hidePhotoIcon() {
        // Zero resource ids remove all compound drawables, and the padding is reset to 0 as well.
        layout.mostRecentMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        layout.mostRecentMessage.setCompoundDrawablePadding(itemView.context.dip(0))
    }

    override fun showBoldTitle() {
        resetTitle()
        layout.conversationStatus.showFlagged()
    }

    override fun showUnreadCount(unreadCount: Int) {
        resetTitle()
        // The bold typeface is set after resetTitle, because resetTitle restores the default
        // typeface.
        layout.conversationTitle.setTypeface(Typeface.DEFAULT_BOLD)
        layout.conversationStatus.showUnreadCount(unreadCount)
    }

    override fun showNormalTitle() {
        resetTitle()
        layout.conversationStatus.showReplied()
    }

    override fun resetTitle() {
        layout.conversationTitle.setTypeface(Typeface.DEFAULT)
        layout.conversationStatus.reset()
    }

    override fun onItemClicked(conversationViewModel: ConversationViewModel) {
        clickListener?.invoke(conversationViewModel)
    }

    /**
     * Returns true only when a long-click listener is set. invoke returns Unit then, which is not
     * null. With no listener the call yields null, so the result is false.
     */
    override fun onItemLongClicked(conversationViewModel: ConversationViewModel) = longClickListener?.invoke(conversationViewModel) != null

}
