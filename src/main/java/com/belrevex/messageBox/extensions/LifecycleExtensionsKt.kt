/*
 * Bridges AndroidX Lifecycle to RxJava, exposing lifecycle events as an Observable and running an
 * action once a lifecycle state is reached.
 */
package com.belrevex.messageBox.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.PublishSubject

/**
 * Each call registers a new observer that feeds a hot PublishSubject, so subscribers see only
 * events after they subscribe. The observer removes itself on ON_DESTROY.
 */
internal fun Lifecycle.events(): Observable<Lifecycle.Event> {
    val subject = PublishSubject.create<Lifecycle.Event>()

    this.addObserver(object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onEvent(source: LifecycleOwner, event: Lifecycle.Event) {
            subject.onNext(event)
            if (event == Lifecycle.Event.ON_DESTROY) {
                this@events.removeObserver(this)
            }
        }
    })

    return subject
}

/**
 * Runs the action immediately when the state is already reached and returns an empty Disposable.
 * Otherwise it waits for the first event after which currentState is at least the condition, and
 * disposing the result cancels the wait.
 */
internal fun Lifecycle.doWhen(condition: Lifecycle.State, action: () -> Unit): Disposable {
    if (currentState.isAtLeast(condition)) {
        action()
        return Disposables.empty()
    }
    return this
        .events()
        .filter { currentState.isAtLeast(condition) }
        .firstOrError()
        .subscribe { _,_  ->
            action()
        }
}
