/*
 * Drives one meet-me message row. display() takes an Attachable, requires it to be a
 * MeetMeMessageViewModel and stores it; it then pushes the timestamp, the address and a
 * status-specific text, colour and set of buttons to viewHolder, and marks unread counterparty
 * messages as read. viewModel is lateinit, so onMapLoaded, onNewTimeClick and onRetryClick need
 * display to have run first. onMapLoaded starts an address lookup whose subscription is held in
 * disposables until onDestroy clears it. Accept and decline record an analytics event and send
 * mapped text through messageCreator.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.R
import com.belrevex.messageBox.analytics.AnalyticsHelper
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.subscribeIoObserveMain
import com.belrevex.messageBox.meetme.MeetMeMapper
import com.belrevex.messageBox.models.ConversationMessage
import com.belrevex.messageBox.models.Location
import com.belrevex.messageBox.models.MessageSender
import com.belrevex.messageBox.models.State
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.repositories.ConversationRepository
import com.belrevex.messageBox.repositories.LocationRepository
import com.belrevex.messageBox.repositories.MessageCreator
import com.belrevex.messageBox.utils.Logger
import io.reactivex.disposables.CompositeDisposable

internal class MeetMeMessageViewHolderPresenter constructor(private val viewHolder: MeetMeMessageViewContract,
                                                   private val messageCreator: MessageCreator = MessageCreator.instance,
                                                   private val meetMeMapper: MeetMeMapper = MeetMeMapper.instance,
                                                   private val repository: ConversationRepository = ConversationRepository.instance,
                                                   private val locationRepository: LocationRepository = LocationRepository.getInstance(),
                                                   private val analyticsHelper: AnalyticsHelper = AnalyticsHelper.instance,
                                                   private val logger: Logger = Logger(MeetMeMessageViewHolderPresenter::class.java.name)) {
    /**
     * Reading this before display assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: MeetMeMessageViewModel
    /**
     * CompositeDisposable.clear disposes the held subscriptions but leaves the container usable,
     * so onMapLoaded can still add to it after onDestroy.
     */
    private val disposables = CompositeDisposable()

    fun display(data: Attachable) {
        logMessage("MeetMeMessageViewHolderPresenter display")
        // Any other Attachable type throws IllegalArgumentException here, before anything is bound.
        viewModel = toMeetMeViewModel(data)

        // Both steps read viewModel, so the assignment above must come first.
        bindContent()
        bindMessages()
    }

    /**
     * No conversion happens: a matching model is returned as is.
     */
    private fun toMeetMeViewModel(model: Attachable): MeetMeMessageViewModel = when (model) {
        is MeetMeMessageViewModel -> model
        else -> throw IllegalArgumentException("$model was not a MeetMeMessageViewModel! Only a MeetMeMessageViewModel can be displayed with the MeetMeMessageViewHolder!")
    }

    private fun bindContent() {
        with(viewModel) {

            viewHolder.setTimestamp(dateAndTimeString)
            viewHolder.setAddressText(addressString)

            // Every show* branch sets interactivity, status text, colour and all three button
            // visibilities, so a recycled row keeps nothing from the previous binding.
            when (status) {
                MeetMeMessageStatus.ACCEPTED -> showAccepted()
                MeetMeMessageStatus.DECLINED -> showDeclined()
                MeetMeMessageStatus.PROPOSED -> showProposed()
                MeetMeMessageStatus.PENDING -> showPending()
                MeetMeMessageStatus.FAILED -> showFailed()
            }
        }
    }

    private fun bindMessages() {
        // The proposal is checked first, then each answer in list order.
        with(viewModel.message) {
            markAsRead(proposal)
            answers.forEach { markAsRead(it) }
        }
    }

    private fun markAsRead(message: ConversationMessage) {
        // Only counterparty messages still in DELIVERED or SENT that have a non-blank identifier
        // are marked. For example, a counterparty message in READ, or any message sent by ME, is
        // skipped.
        if (message.sender == MessageSender.COUNTER_PARTY && listOf(State.DELIVERED, State.SENT).contains(message.state) && message.identifier.isNotBlank()) {
            repository.markAsRead(viewModel.conversationId, message)
        }
    }

    /**
     * The row stays interactive, but no buttons are offered while pending.
     */
    private fun showPending() {
        with(viewHolder) {
            setInteractive(true)
            clearStatus()
            setStatusText(R.string.mb_string_meetme_meeting_pending)
            setStatusColor(R.color.mb_color_meetme_waiting)
            setRetryVisible(false)
            setAcceptVisible(false)
            setDeclineVisible(false)
        }
    }

    private fun showProposed() {
        with(viewHolder) {
            setInteractive(true)
            clearStatus()

            // If ME sent the proposal, only retry is offered; if the counterparty sent it, only
            // accept is. Decline stays hidden in both cases.
            when {
                viewModel.message.proposal.sender == MessageSender.ME -> {
                    setStatusText(R.string.mb_string_meetme_meeting_requested)
                    setRetryVisible(true)
                    setAcceptVisible(false)
                }
                else -> {
                    setStatusText(R.string.mb_string_meetme_meeting_requested_yours)
                    setRetryVisible(false)
                    setAcceptVisible(true)
                }
            }

            setStatusColor(R.color.mb_color_meetme_waiting)
            setDeclineVisible(false)
        }
    }

    /**
     * Uses the decline colour and offers only retry.
     */
    private fun showFailed() {
        with(viewHolder) {
            setInteractive(true)
            clearStatus()
            setStatusColor(R.color.mb_color_meetme_decline)
            setStatusText(R.string.mb_string_meetme_meeting_failed)
            setRetryVisible(true)
            setAcceptVisible(false)
            setDeclineVisible(false)
        }
    }

    private fun showDeclined() {
        with(viewHolder) {
            // This is the only state that makes the row non-interactive, and it sets the text
            // without calling clearStatus first.
            setInteractive(false)
            setStatusText(R.string.mb_string_meetme_meeting_declined)
            setStatusColor(R.color.mb_color_meetme_decline)
            setRetryVisible(false)
            setAcceptVisible(false)
            setDeclineVisible(false)
        }
    }

    /**
     * Accepted uses the accept colour and still shows retry.
     */
    private fun showAccepted() {
        with(viewHolder) {
            setInteractive(true)
            clearStatus()
            setStatusText(R.string.mb_string_meetme_meeting_accepted)
            setStatusColor(R.color.mb_color_meetme_accept)
            setRetryVisible(true)
            setAcceptVisible(false)
            setDeclineVisible(false)
        }
    }

    /**
     * Sends with no previous message, unlike onRetryClick.
     */
    private fun sendMessage(text: String) {
        messageCreator.sendTextMessage(text)
    }

    /**
     * Looks up the stored address string. A result goes to showAddress; an error only produces a
     * log line. The subscription is registered with disposables so that onDestroy can drop a
     * pending lookup.
     */
    fun onMapLoaded() {
        logMessage("onMapLoaded")
        locationRepository.getLocationByAddress(viewModel.addressString)
                .subscribeIoObserveMain()
                .subscribe({ showAddress(it) }, { logUnknownError() })
                .disposeWith(disposables)
    }

    /**
     * The same Location is passed to both the location and address setters.
     */
    private fun showAddress(location: Location) {
        logMessage("onAddressReceived: $location")
        viewHolder.setLocation(location)
        viewHolder.setAddress(location)
    }

    /**
     * The error value never reaches this method; only a fixed line is logged.
     */
    private fun logUnknownError() {
        logMessage("some error is in here")
    }

    /**
     * clear, not dispose, so this presenter can be displayed and load a map again.
     */
    fun onDestroy() {
        logMessage("onDestroy & clear disposable")
        disposables.clear()
    }

    /**
     * The text comes from meetMeMapper and goes out as an ordinary text message.
     */
    fun onAcceptClick() {
        trackEvent("MeetMeResponseAccept")
        sendMessage(meetMeMapper.acceptMessage())
    }

    fun onDeclineClick() {
        trackEvent("MeetMeResponseDecline")
        sendMessage(meetMeMapper.declineMessage())
    }

    /**
     * Sends nothing; it only hands the current address back to the view holder.
     */
    fun onNewTimeClick() {
        trackEvent("MeetMeResponseNewTime")
        viewHolder.setAddressForNewTime(viewModel.addressString)
    }

    /**
     * Unlike the other click handlers, this records no analytics event.
     */
    fun onRetryClick() {
        // Resends the proposal text, passing the original proposal along
        with(viewModel.message.proposal) { messageCreator.sendTextMessage(text, previousMessage = this) }
    }

    private fun trackEvent(name: String) {
        analyticsHelper.event(name)
    }

    private fun logMessage(message: String) {
        logger.log(message)
    }

}
