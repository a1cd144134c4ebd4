/*
 * Keeps the set of selected conversation ids, publishes it through a BehaviorSubject and drives an
 * ActionMode from it. toggleConversation routes each call to activate or deactivate. The first
 * activation asks the ActionModeOwner to start selection mode, and that ActionMode must then be
 * handed back through setMode before finish or invalidate have any effect. saveState and
 * restoreState carry the ids across a Bundle.
 */
package com.belrevex.messageBox.adapters

import android.os.Bundle
import android.view.ActionMode
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.MessageBoxConfig
import io.reactivex.subjects.BehaviorSubject

/**
 * Toggles and tracks active selection
 *
 * Uses [ActionModeOwner] to start the ActionMode when the first conversation gets selected
 */
class ConversationSelection(
        private val config: MessageBoxConfig =MessageBox.instance.provider.config,
        private val actionModeOwner: ActionModeOwner
) {

    val activatedConversations: MutableSet<String> = mutableSetOf()

    /**
     * The subject is seeded with the live set itself, so every emission, including the first,
     * hands subscribers that same mutable set object.
     */
    private val activeConversationsSubject: BehaviorSubject<Set<String>> = BehaviorSubject.createDefault(activatedConversations)
    val asSubject: BehaviorSubject<Set<String>> get() = activeConversationsSubject

    val activeCount: Int get() = activatedConversations.size

    private fun startActionMode() {
        actionModeOwner.startSelectionMode()
    }

    private fun activate(conversationId: String) {
        // This check runs before the add, so only the move from zero to one selected id starts the
        // ActionMode. Re-adding an id that is already selected skips it but still emits and
        // invalidates.
        if(activeCount == 0) {
            startActionMode()
        }

        activatedConversations.add(conversationId)
        activeConversationsSubject.onNext(activatedConversations)
        invalidateActionMode()
    }

    private fun deactivate(conversationId: String) {
        activatedConversations.remove(conversationId)

        if(activeCount == 0) {
            finishActionMode()
        }

        activeConversationsSubject.onNext(activatedConversations)
        invalidateActionMode()
    }

    private var actionMode: ActionMode? = null

    val hasActiveActionMode: Boolean get() = actionMode != null

    fun setMode(mode: ActionMode) { actionMode = mode }

    fun clearSelection() {
        actionMode = null

        activatedConversations.clear()
        activeConversationsSubject.onNext(activatedConversations)
    }

    private fun finishActionMode() {
        actionMode?.finish()
    }

    private fun invalidateActionMode() {
        actionMode?.invalidate()
    }

    fun toggleConversation(conversationId: String, isActive: Boolean) {
        // When config disallows deletion the call is ignored. isActive is the row's current state:
        // true deselects it and false selects it.
        if(!config.canDeleteConversation) return

        if(isActive){
            deactivate(conversationId)
        } else {
            activate(conversationId)
        }
    }

    /**
     * Empties the set without emitting to subscribers and without touching the action mode.
     */
    fun clearActivated() {
        activatedConversations.clear()
    }

    fun saveState(outState: Bundle) {
        outState.putStringArrayList(STATE_ACTION_MODE_PROVIDER, ArrayList<String>(activatedConversations))
    }

    /**
     * Each restored id goes through activate, so the first one starts the ActionMode just as a tap
     * would.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.getStringArrayList(STATE_ACTION_MODE_PROVIDER)?.let {
            it.forEach { item -> activate(item) }
        }
    }

    companion object {
        private const val STATE_ACTION_MODE_PROVIDER = "STATE_ACTION_MODE_PROVIDER"
    }
}
