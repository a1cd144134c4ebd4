// Stand-in for Anko (org.jetbrains.anko.alert): an AlertDialog built with a custom view and a
// cancel callback.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

/**
 * Sets only a custom view and a cancel callback; Anko's builder also sets a title, message and
 * buttons.
 */
class AlertBuilder(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    var customView: View
        @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
        get() = throw UnsupportedOperationException("Property does not have a getter")
        set(value) {
            builder.setView(value)
        }

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener(handler)
    }

    fun build(): AlertDialog = builder.create()

    fun show(): DialogInterface = builder.show()
}

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)
