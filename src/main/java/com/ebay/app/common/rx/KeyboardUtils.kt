/*
 * Focuses a view and, if focus succeeds, sets the fragment's window to show the keyboard.
 */
package com.ebay.app.common.rx

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment

fun Fragment.showKeyboard(view: View) {
    if(view.requestFocus()) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }
}
