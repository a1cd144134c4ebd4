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
    /** Each ad card shows how many users watch the ad. */
    protected boolean watchlistCountShown;
    /** The "ads you watch are going" (FOMO) feature is on. */
    protected boolean fomoEnabled;
    /** FOMO pushes are sent to this app. */
    protected boolean fomoPushEnabled;
    /** The settings screen offers the FOMO notification toggle. */
    protected boolean fomoNotificationEnabled;

    public static FavoritesManager getInstance() {
        return INSTANCE;
    }

    /**
     * The watchlist is shown when it is kept somewhere.
     */
    public boolean isWatchlistEnabled() {
        return localSyncEnabled || remoteSyncEnabled;
    }

    public boolean showWatchlistCount() {
        return watchlistCountShown;
    }

    public boolean isFomoEnabled() {
        return fomoEnabled;
    }

    public boolean isFomoPushEnabled() {
        return fomoPushEnabled;
    }

    public boolean isFomoNotificationEnabled() {
        return fomoNotificationEnabled;
    }
}
