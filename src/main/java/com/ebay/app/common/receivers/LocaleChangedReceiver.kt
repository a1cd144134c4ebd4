package com.ebay.app.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ebay.app.common.shortcuts.DynamicShortcuts
import com.ebay.app.common.utils.AppContext
import com.ebay.core.logging.Logger

/**
 * This class is responsible for handling locale changed system-generated action broadcast.
 */
public class LocaleChangedReceiver : BroadcastReceiver() {

    /**
     * The passed context is not used; shortcuts are refreshed through the context from AppContext.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored; only the locale broadcast refreshes
        // shortcuts.
        when (intent?.action) {
            Intent.ACTION_LOCALE_CHANGED -> {
                Logger.debug(TAG, "System locale was changed.")

                // Refreshes the existing dynamic shortcuts after the locale change.
                DynamicShortcuts.getInstance(AppContext.getContext()).refreshShortcutsIfSupported()
            }
        }
    }

    companion object {
        private const val TAG = "LocaleChangedReceiver"
    }
}
