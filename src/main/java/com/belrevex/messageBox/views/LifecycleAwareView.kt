/*
 * Lets a view observe the lifecycle of whatever owner its context leads to. Every event handler
 * defaults to empty, so implementers override only the ones they need. The lifecycle is found by
 * unwrapping the context chain, and on destroy the view removes itself as an observer.
 */
package com.belrevex.messageBox.views

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

interface LifecycleAwareView : LifecycleObserver {
    /**
     * A View already provides this method, so implementing views need not write it.
     */
    fun getContext(): Context

    /**
     * The lifecycle is looked up again on every call.
     */
    fun getLifecycle(): Lifecycle = lifecycle()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregisters on destroy so the lifecycle keeps no reference to the view afterwards.
        getLifecycle().removeObserver(this)
    }


    // Unwraps context wrappers until a lifecycle owner is found.
    private fun lifecycle(context: Context = getContext()): Lifecycle {
        // Recurses through each ContextWrapper's base context until one is a LifecycleOwner.
        when (context) {
            is LifecycleOwner -> return context.lifecycle

            is ContextWrapper -> return lifecycle(context.baseContext)
        }

        // Reached when the chain ends in a context that is neither a LifecycleOwner nor a
        // ContextWrapper.
        throw IllegalArgumentException("Your activity must either be an AppCompatActivity or implement the LifecycleOwner interface!")
    }
}
