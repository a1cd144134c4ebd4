/*
 * Lists the screens the splash can launch, one per presenter decision; the classes hold an
 * optional target string, and OpenIntent also holds the launch Intent.
 */
package com.ebay.app.common.startup

import android.content.Intent

sealed class StartActivityState {
    object ShowOnboarding : StartActivityState()
    object ShowHomeScreen : StartActivityState()
    object ShowSearchScreen : StartActivityState()
    class OpenDeepLink(val target: String? = null) : StartActivityState()
    class OpenSearchResults(val target: String? = null) : StartActivityState()
    class OpenAccountPage(val target: String? = null) : StartActivityState()
    class OpenIntent(val intent: Intent? = null, val target: String? = null) : StartActivityState()
}
