package com.ebay.app.favorites.config;

/**
 * How the watchlist is kept: whether it is stored on the device and on the server, and how many
 * ads it holds. Regional configs extend it and set the values.
 */
public class FavoritesManager {

    private static final FavoritesManager INSTANCE = new FavoritesManager();

    protected boolean localSyncEnabled;
    protected boolean remoteSyncEnabled;
    protected int maxFavorites;

    public static FavoritesManager getInstance() {
        return INSTANCE;
    }

    /**
     * The watchlist is shown when it is kept somewhere.
     */
    public boolean isWatchlistEnabled() {
        return localSyncEnabled || remoteSyncEnabled;
    }
}
