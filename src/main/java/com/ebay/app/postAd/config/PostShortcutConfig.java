package com.ebay.app.postAd.config;

/**
 * The category shortcut offered when a post begins: a root category to start the ad in, with the
 * icon and title shown for it. Off unless a site config turns it on.
 */
public class PostShortcutConfig {

    private final boolean enabled;
    private final String categoryId;
    private final int iconRes;
    private final int titleRes;

    public PostShortcutConfig() {
        this(false, null, 0, 0);
    }

    public PostShortcutConfig(boolean enabled, String categoryId, int iconRes, int titleRes) {
        this.enabled = enabled;
        this.categoryId = categoryId;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
