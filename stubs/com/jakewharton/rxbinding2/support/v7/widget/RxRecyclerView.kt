// Stand-in for the scroll-event part of RxBinding 2.2.0's rxbinding-recyclerview-v7(-kotlin)
// (RecyclerViewScrollEvent and RecyclerView.scrollEvents()), which is built on the old support
// RecyclerView; this one binds an androidx RecyclerView. Only the members the app calls.
package com.jakewharton.rxbinding2.support.v7.widget

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

/** One scroll of [view], emitted by [scrollEvents]. */
class RecyclerViewScrollEvent(private val view: RecyclerView, private val dx: Int, private val dy: Int) {
    fun view(): RecyclerView = view
    fun dx(): Int = dx
    fun dy(): Int = dy
}

/**
 * Emits on every scroll of the view. Subscribe on the main thread; disposing removes the listener.
 */
fun RecyclerView.scrollEvents(): Observable<RecyclerViewScrollEvent> = RecyclerViewScrollEventObservable(this)

private class RecyclerViewScrollEventObservable(private val view: RecyclerView) : Observable<RecyclerViewScrollEvent>() {

    override fun subscribeActual(observer: Observer<in RecyclerViewScrollEvent>) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty())
            observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
            return
        }
        val listener = Listener(view, observer)
        observer.onSubscribe(listener)
        view.addOnScrollListener(listener.scrollListener)
    }

    private class Listener(
        private val view: RecyclerView,
        observer: Observer<in RecyclerViewScrollEvent>
    ) : MainThreadDisposable() {

        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isDisposed) {
                    observer.onNext(RecyclerViewScrollEvent(recyclerView, dx, dy))
                }
            }
        }

        override fun onDispose() {
            view.removeOnScrollListener(scrollListener)
        }
    }
}
