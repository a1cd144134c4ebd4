/*
 * Rebuilds the ad-activation entries of an ad's options menu. When activation is enabled in
 * config, it removes the three activation items and adds back at most one, chosen by the ad's
 * state and the config flags. Any item it adds goes in at order 2 with a pause or activate icon,
 * and its title is resolved through the application context.
 */
package com.ebay.app.myAds;

import android.view.Menu;
import android.view.MenuItem;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;

public class AdMenuHelper {
    public static void configureMenu(Ad mAd, Menu menu) {
        // Removing first keeps repeated calls from stacking duplicate items; with a null ad or
        // activation disabled, the menu is left untouched.
        if (mAd != null && AppConfig.getInstance().isAdActivationEnabled()) {
            menu.removeItem(R.id.ActivateAd);
            menu.removeItem(R.id.PayToActivateAd);
            menu.removeItem(R.id.DeactivateAd);

            // Branches are tried in order and the first match wins, e.g. an active ad with pause
            // disabled gets no item at all, even if it is also payable.
            if (mAd.isActive()) {
                if (AppConfig.getInstance().isAdPauseEnabled()) {
                    MenuItem itemDeactivate = menu.add(Menu.NONE, R.id.DeactivateAd, 2, getString(R.string.Deactivate));
                    itemDeactivate.setIcon(R.drawable.ic_menu_pause);
                }
            } else if (AppConfig.getInstance().isAdPauseEnabled() && mAd.isPaused()) {
                MenuItem itemActivate = menu.add(Menu.NONE, R.id.ActivateAd, 2, getString(R.string.Activate));
                itemActivate.setIcon(R.drawable.ic_menu_activate);

            } else if (AppConfig.getInstance().isPayToActivateEnabled() && mAd.isPayable()) {
                MenuItem itemPayToActivate = menu.add(Menu.NONE, R.id.PayToActivateAd, 2, getString(R.string.PayToActivate));
                itemPayToActivate.setIcon(R.drawable.ic_menu_activate);

            } else if (mAd.isPending()) {
                MenuItem itemActivateMyAd = menu.add(Menu.NONE, R.id.ActivateAd, 2, getString(R.string.AnonymousActivate));
                itemActivateMyAd.setIcon(R.drawable.ic_menu_activate);
            }
        }
    }

    private static String getString(int id) {
        return AppContext.getContext().getString(id);
    }
}
