/*
 * Holds one shared favorites setup that turns on local and remote sync and caps favorites at 100.
 */
package com.ebay.kijiji.it;

import com.ebay.app.favorites.config.FavoritesManager;

public class FavoritesConfig extends FavoritesManager {

    private static FavoritesConfig instance = new FavoritesConfig();

    private FavoritesConfig() {
        localSyncEnabled = true;
        remoteSyncEnabled = true;
        maxFavorites = 100;
    }

    public static FavoritesConfig getInstance() {
        return instance;
    }

}
