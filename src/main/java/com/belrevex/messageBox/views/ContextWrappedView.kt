package com.belrevex.messageBox.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Custom AppCompat view that detects when the user starts an activity to open a phone number with the intent
 * scheme "tel".
 */
class ContextWrappedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(TelIntentContext(context), attrs, defStyle)
