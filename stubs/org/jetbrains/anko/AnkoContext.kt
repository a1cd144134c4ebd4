// Stand-in for Anko (org.jetbrains.anko, anko-commons/anko-sdk): AnkoComponent, AnkoContext and
// AnkoComponent.setContentView, the way the messages module builds its screens in code.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** A piece of UI built in code; createView returns its root. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** The root of an in-code UI: the context views are made with, their owner and the root view. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    companion object {
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)
    }
}

/** Holds the first view added as the root; with setContentView the owner Activity shows it. */
open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        if (myView != null) {
            throw IllegalStateException("View is already set: $myView")
        }
        myView = view
        if (setContentView) {
            (owner as? Activity ?: throw IllegalStateException("$owner is not an Activity"))
                .setContentView(view)
        }
    }
}

/** Builds the component and makes it the activity's content. */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
    createView(AnkoContextImpl(activity, activity, true))
