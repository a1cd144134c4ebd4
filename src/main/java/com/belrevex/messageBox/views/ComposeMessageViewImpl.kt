/*
 * Builds a message compose bar as a ConstraintLayout. From start to end it holds a meet-me button,
 * an optional extra action button, a send-image button with a badge over it, a multi-line input
 * and a send button. The init block creates these children and chains them, and the container
 * gravity from the style decides how each is anchored vertically. Clicks, text changes and badge
 * visibility are exposed as Rx observables for MessageInputPresenter. Lifecycle callbacks are
 * forwarded to the presenter, and the two lateinit callbacks must be assigned before their getters
 * are read.
 */
package com.belrevex.messageBox.views

import android.content.Context
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.backgroundFromStyle
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.gravityFromStyle
import com.belrevex.messageBox.extensions.marginsFromStyle
import com.belrevex.messageBox.extensions.lparamsFromStyle
import com.belrevex.messageBox.extensions.visibilityChanges
import com.belrevex.messageBox.meetme.MeetMeButtonView
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.style.MessageBoxComposeMessageStyle
import com.belrevex.messageBox.tooltip.ComposeActionToolTip
import com.belrevex.messageBox.utils.Margins
import com.belrevex.messageBox.views.presenters.MessageInputPresenter
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.afterTextChangeEvents
import io.reactivex.Observable
import org.jetbrains.anko.appcompat.v7.tintedImageButton
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.textView

/**
 * fallbackContext defaults to ctx, so the `?: ctx` fallbacks only differ when null is passed
 * explicitly. conversationChanges is read only in init, where it goes to the provider's action
 * button.
 */
internal class ComposeMessageViewImpl(
    private val ctx: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val fallbackContext: Context? = ctx,
    conversationChanges: Observable<ConversationState>
) :
    ConstraintLayout(ctx, set, defStyleAttr),
    ComposeMessageView,
    LifecycleAwareView {

    /**
     * Reading onImageRetrieveCallback or onSendMessageCallback before these are assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onImageRetrieve: () -> Unit
    lateinit var onSendMessage: (String) -> Unit
    /**
     * Compared by equality in applySideConstraints, so combined flags such as BOTTOM or END
     * together fall through to the centred case.
     */
    private val gravity: Int by lazy {
        gravityFromStyle(MessageBox.instance.provider.style.composeMessageStyle.containerLayout)
    }
    private val style: MessageBoxComposeMessageStyle by lazy {
        MessageBox.instance.provider.style.composeMessageStyle
    }
    /**
     * Lazy, so the presenter is built on first use by a lifecycle callback, not during
     * construction.
     */
    private val presenter: MessageInputPresenter by lazy { MessageInputPresenter(this) }
    private val extraActionButtonEnabled: Boolean by lazy {
        MessageBox.instance.provider.config.supportsExtraComposeViewActionButton
    }
    override val inputText: String
        get() = messageInput.text.toString()
    private val meetMeButton: MeetMeButtonView
    private val extraActionButton: ImageButton
    private val sendImageButton: ImageButton
    private val pickImageBadge: TextView
    private val messageInput: MessageInputEditText
    private val sendMessageButton: ImageButton

    /**
     * Each read builds a new observable over the input, mapping every after-change event to the
     * full current text.
     */
    override val inputTextChangeObservable: Observable<String>
        get() = messageInput.afterTextChangeEvents().map { it.view().text.toString() }

    override val onImageRetrieveCallback: () -> Unit
        get() = onImageRetrieve

    override val onSendMessageCallback: (String) -> Unit
        get() = onSendMessage

    fun setPickImageBadge(badge: String) {
        pickImageBadge.text = badge
    }

    /**
     * Only VISIBLE reads as true; INVISIBLE and GONE both read as false.
     */
    override var isPickImageBadgeVisible: Boolean
        get() {
            return pickImageBadge.visibility == View.VISIBLE
        }
        set(value) {
            pickImageBadge.changeVisibility(value)
        }

    override fun getPickImageBadgeVisibilityChangeObservable(): Observable<Int> = pickImageBadge.visibilityChanges()

    /**
     * Explicitly delegates to the LifecycleAwareView default implementation.
     */
    override fun getLifecycle(): Lifecycle {
        return super<LifecycleAwareView>.getLifecycle()
    }

    /**
     * Annotated so that the observer registration at the end of init delivers ON_DESTROY here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        return super<LifecycleAwareView>.onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        return super<LifecycleAwareView>.onResume()
    }

    /**
     * The presenter's event binding is triggered by onStart, and onStop and onPause hand off to
     * the presenter in the same way.
     */
    override fun onStart() {
        presenter.bindViewEvents()
    }

    override fun onStop() {
        presenter.onDetach()
    }

    override fun onPause() {
        presenter.onAttach()
    }

    override val sendImageButtonClicks: Observable<Unit>
        get() = sendImageButton.clicks()
    override val sendMessageButtonClicks: Observable<Unit>
        get() = sendMessageButton.clicks()
    override val isSendEnabled: Boolean
        get() = sendMessageButton.isEnabled

    /**
     * Replaces the whole text and puts the cursor after the last character, e.g. "hi" gives
     * selection 2.
     */
    override fun setInputText(text: String) {
        messageInput.text = SpannableStringBuilder(text)
        messageInput.setSelection(text.length)
    }

    /**
     * The resulting state is what isSendEnabled reports.
     */
    override fun enableSendMessage() {
        sendMessageButton.isEnabled = true
    }

    override fun disableSendMessage() {
        sendMessageButton.isEnabled = false
    }

    // Anchors the view vertically to the parent according to the configured gravity
    private fun applySideConstraints(set: ConstraintSetBuilder, el: ViewConstraintBuilder, i: Int) {
        val margins: Margins = marginsFromStyle(i, Margins(top = 4, bottom = 4))
        with(set) {
            with(el) {
                when (gravity) {
                    Gravity.BOTTOM -> {
                        connect(BOTTOM to BOTTOM of PARENT_ID margin margins.bottom)
                    }
                    Gravity.TOP -> {
                        connect(TOP to TOP of PARENT_ID margin margins.top)
                    }
                    else -> {
                        connect(
                                TOP to TOP of PARENT_ID margin margins.top,
                                BOTTOM to BOTTOM of PARENT_ID margin margins.bottom
                        )
                    }
                }
            }
        }
    }

    @Suppress("LongMethod")
    fun attachExtraActionView() {
        if (extraActionButtonEnabled) {
            val extraActionView: View? =
                MessageBox.instance.provider.actionButton.createView(context)

            if (extraActionView != null) {
                ComposeActionToolTip(fallbackContext ?: ctx, extraActionView, extraActionButton).also {
                    MessageBox.instance.provider.actionButton.bind(it)
                }
            }
        }
    }

    fun requestInputFocus() {
        messageInput.requestFocus()
    }

    init {
        // Spans the parent's width and wraps its children's height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Resolves the borderless ripple resource id from the theme, or 0 if the attribute is
        // absent. The TypedArray is recycled before the id is returned.
        val selectableItemBackground = ctx.obtainStyledAttributes(
                intArrayOf(
                        R.attr.selectableItemBackgroundBorderless
                )
        ).let {
            val selectableItemBackgroundResId = it.getResourceId(0, 0)
            it.recycle()
            selectableItemBackgroundResId
        }

        val meetMeButtonStyle = R.style.mb_style_startMeetMeButton
        // The same style serves as the button's theme and as the source of its layout params.
        meetMeButton = ankoView({ MeetMeButtonView(it) }, theme = meetMeButtonStyle) {
            backgroundResource = selectableItemBackground
        }.lparamsFromStyle(meetMeButtonStyle)

        // A provided button is requested only when the config enables the extra action.
        val providedButton: ImageButton? =
            if (extraActionButtonEnabled) {
                MessageBox.instance.provider.actionButton
                    .createImageButton(fallbackContext ?: ctx, conversationChanges)
            } else {
                null
            }
        // a plain button stands in when no extra action button is provided
        extraActionButton = ankoView({ providedButton ?: ImageButton(context) }, theme = 0) {}.apply {
            lparamsFromStyle(R.style.mb_style_compose_view_action_button)
            backgroundResource = selectableItemBackground
            id = R.id.mb_id_composeViewActionBtn
            changeVisibility(extraActionButtonEnabled && providedButton?.visibility == View.VISIBLE)
        }
        // Must run after extraActionButton is assigned, because the tooltip anchors to it.
        attachExtraActionView()

        val sendImageStyle = style.sendImageImageButton
        sendImageButton = tintedImageButton(sendImageStyle) {
            id = R.id.mb_id_sendImageButton
            backgroundResource = selectableItemBackground
        }.lparamsFromStyle(sendImageStyle)

        // The badge starts hidden; isPickImageBadgeVisible toggles it later.
        pickImageBadge = textView(style.pickImageBadgeText) {
            id = R.id.mb_id_pickImageBadgeText
            changeVisibility(false)
        }

        // Allows multi-line text with sentence capitalisation. The default background is cleared
        // when the style sets none.
        messageInput = ankoView({ MessageInputEditText(it) }, theme = style.composeMessageEditText) {
            inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE
            if (backgroundFromStyle(style.composeMessageEditText) == null) {
                background = null
            }
        }

        val sendMessageStyle = style.sendMessageImageButton
        sendMessageButton = tintedImageButton(sendMessageStyle) {
            id = R.id.mb_id_sendButton
            // Without a styled background the button has none; otherwise it gets the borderless
            // ripple.
            if (backgroundFromStyle(sendMessageStyle) == null) {
                background = null
            } else {
                backgroundResource = selectableItemBackground
            }
        }.lparamsFromStyle(sendMessageStyle)

        // Forms a horizontal sequence in which each child starts 8dp after the previous one. The
        // send button is pinned 8dp from the parent's end.
        applyConstraintSet {
            meetMeButton {
                connect(START to START of PARENT_ID margin dip(8))
                applySideConstraints(this@applyConstraintSet, this, R.style.mb_style_startMeetMeButton)
            }
            extraActionButton {
                connect(START to END of meetMeButton margin dip(8))
                applySideConstraints(this@applyConstraintSet, this, R.style.mb_style_compose_view_action_button)
            }
            sendImageButton {
                connect(START to END of extraActionButton margin dip(8))
                applySideConstraints(this@applyConstraintSet, this, style.sendImageImageButton)
            }
            // Spans the send-image button but is inset 24dp from its start and bottom. This places
            // the badge toward the button's top end corner.
            pickImageBadge {
                connect(
                        START to START of sendImageButton margin dip(24),
                        END to END of sendImageButton,
                        TOP to TOP of sendImageButton,
                        BOTTOM to BOTTOM of sendImageButton margin dip(24)
                )
            }
            messageInput {
                connect(
                        START to END of sendImageButton margin dip(8),
                        END to START of sendMessageButton margin dip(8)
                )
                applySideConstraints(this@applyConstraintSet, this, style.composeMessageEditText)
                // Zero width means match constraints, so the input fills all space between the
                // send-image and send buttons.
                width = 0
            }
            sendMessageButton {
                connect(END to END of PARENT_ID margin dip(8))
                applySideConstraints(this@applyConstraintSet, this, style.sendMessageImageButton)
            }
        }
        // Registers this view for its annotated lifecycle events. It comes last so every child
        // field is assigned before any callback can fire.
        getLifecycle().addObserver(this)
    }
}
