package com.belrevex.messageBox.extensions

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.support.v4.UI

/**
 * The context is also the owner. false keeps the view from being set as content.
 */
internal fun AnkoComponent<Context>.view(context: Context): View =
    createView(AnkoContext.create(context, context, false))

internal fun AnkoComponent<Fragment>.view(fragment: Fragment): View =
    createView(fragment.UI { })
