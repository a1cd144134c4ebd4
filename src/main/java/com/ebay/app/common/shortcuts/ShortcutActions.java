package com.ebay.app.common.shortcuts;

import com.ebay.app.common.analytics.AnalyticsTracker;

/**
 * What DynamicShortcuts does for each launcher shortcut once its id is known: the launch of the
 * app from a shortcut and the shortcut's action are reported to analytics under the shortcut's
 * name.
 */
class ShortcutActions {

    void handleSearchShortcutLaunch() {
        trackLaunch("SearchShortcut");
    }

    void handlePostShortcutLaunch() {
        trackLaunch("PostShortcut");
    }

    void handleMyAdsShortcutLaunch() {
        trackLaunch("MyAdsShortcut");
    }

    void performSearchShortcut() {
        trackAction("SearchShortcut");
    }

    void performPostShortcut() {
        trackAction("PostShortcut");
    }

    void performMyAdsShortcut() {
        trackAction("MyAdsShortcut");
    }

    private void trackLaunch(String shortcut) {
        new AnalyticsTracker().setCategory("AppShortcut").setLabel(shortcut).sendEvent("AppShortcutLaunch");
    }

    private void trackAction(String shortcut) {
        new AnalyticsTracker().setCategory("AppShortcut").setLabel(shortcut).sendEvent("AppShortcutAction");
    }
}
