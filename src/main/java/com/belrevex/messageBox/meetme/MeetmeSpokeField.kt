package com.belrevex.messageBox.meetme

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/**
 * One field of the meeting proposal (place, day, time): its hint until a value is picked, with an
 * optional icon at its end.
 */
class MeetmeSpokeField(context: Context) : AppCompatTextView(context) {

    fun setCompoundDrawableRight(drawableRes: Int) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableRes, 0)
    }
}
