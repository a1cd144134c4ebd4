/*
 * Gives an owner of a CompositeDisposable shortcuts to dispose of it for good or to clear it for
 * reuse.
 */
package com.belrevex.messageBox.disposable

import io.reactivex.disposables.CompositeDisposable

internal interface DisposableOwner {
    val disposable: CompositeDisposable

    fun dispose() {
        this.disposable.dispose()
    }

    fun clear() {
        this.disposable.clear()
    }
}
