/*
 * Publishes and handles three launcher app shortcuts (search, post, my ads). It builds each
 * ShortcutInfo from a label builder, an icon and a view intent on the app's URL scheme, registers
 * them with the system ShortcutManager, and routes launches back to ShortcutActions or to a target
 * activity name. A lazily created singleton wires together a ShortcutResources (ids, labels,
 * icons, scheme, manager), a SearchIndexer and a ShortcutActions. refreshShortcuts reads how many
 * dynamic shortcuts are registered and lets syncDynamicShortcuts either set the whole list or add
 * only the missing ones. Most entry points return early below API level 25 (N_MR1), where
 * ShortcutManager does not exist.
 */
package com.ebay.app.common.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ebay.app.R;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.home.activities.HomeActivity;
import com.ebay.app.indexing.SearchIndexer;
import com.ebay.app.myAds.activities.MyAdsActivity;
import com.ebay.app.postAd.activities.PostActivity;
import com.ebay.app.search.activities.SearchAdListActivity;
import com.ebay.app.search.browse.activities.BrowseAdListActivity;
import com.ebay.core.logging.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicShortcuts {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile DynamicShortcuts instance;

    private final ShortcutActions actions;
    private final ShortcutResources resources;
    private final SearchIndexer indexer;

    /**
     * The appContext argument matters only on the first call; later calls return the existing
     * instance whatever context is passed.
     */
    public static DynamicShortcuts getInstance(AppContext appContext) {
        if (instance == null) {
            synchronized (DynamicShortcuts.class) {
                if (instance == null) {
                    ShortcutResources shortcutResources = new ShortcutResources(appContext);
                    SearchIndexer searchIndexer = new SearchIndexer();

                    ShortcutActions shortcutActions = new ShortcutActions();
                    instance = new DynamicShortcuts(searchIndexer, shortcutResources, shortcutActions);
                }

            }
        }
        return instance;

    }

    /**
     * Package-private so collaborators can be passed in directly instead of through getInstance.
     */
    DynamicShortcuts(SearchIndexer indexer, ShortcutResources shortcutResources, ShortcutActions shortcutActions) {
        resources = shortcutResources;
        actions = shortcutActions;

        this.indexer = indexer;
    }

    /**
     * Refreshes shortcuts in a consistent state.
     */
    public void refreshShortcuts() {
        if (!resources.isShortcutSupported()) {
            return;
        }
        // This count is what syncDynamicShortcuts uses to choose between replacing all shortcuts
        // and adding the missing ones.
        final int dynamicShortcutsSize = resources.getShortcutManager().getDynamicShortcuts().size();
        syncDynamicShortcuts(dynamicShortcutsSize);
    }

    public void refreshShortcutsIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // updateShortcuts refreshes labels, icons and intents of shortcuts already registered
            // under the same ids; it does not add new ones.
            List<ShortcutInfo> updatedShortcuts = getStaticShortcuts();
            updateShortcuts(updatedShortcuts);
        }
    }

    /**
     * Verifies whether all dynamic shortcuts need to be set or only the missing ones added.
     */
    void syncDynamicShortcuts(int dynamicShortcutsSize) {
        if (!resources.isShortcutSupported()) {
            return;
        }
        // With three known ids: a count of 0 sets all three, a count of 2 adds the one missing,
        // and a count of 3 or more changes nothing.
        boolean noShortcutsAdded  = dynamicShortcutsSize == 0;
        boolean lessThanMaxShortcuts = dynamicShortcutsSize < resources.getShortcutCount();

        if (noShortcutsAdded) {
            setShortcuts(getStaticShortcuts()); // Add missing shortcut
        } else if (lessThanMaxShortcuts){
            addShortcuts(getMissingShortcuts());
        }
    }

    /**
     * setDynamicShortcuts replaces the whole dynamic set, so any registered shortcut not in
     * newShortcuts is dropped.
     */
    public void setShortcuts(List<ShortcutInfo> newShortcuts){
        if (!resources.isShortcutSupported()) {
            return;
        }
        resources.getShortcutManager().setDynamicShortcuts(newShortcuts);
    }

    /**
     * Unlike setShortcuts, this keeps the shortcuts already registered and only appends or updates
     * the given ones.
     */
    void addShortcuts(List<ShortcutInfo> newShortcuts) {
        if (!resources.isShortcutSupported()) {
            return;
        }
        resources.getShortcutManager().addDynamicShortcuts(newShortcuts);
    }

    void updateShortcuts(List<ShortcutInfo> newshortcuts) {
        if (!resources.isShortcutSupported()) {
            return;
        }
        ShortcutManager shortcutManager = resources.getShortcutManager();
        shortcutManager.updateShortcuts(newshortcuts);
    }

    /**
     * This method should be called for Launch intents in app Home Activity.
     *
     * @param bundleExtras bundle extra from the shortcut.
     */
    public void handleShortcutIntent(Bundle bundleExtras) {
        // A null bundle leaves shortcutId null. isAllowedShortcut rejects blank ids, and contains
        // would be false for null anyway, so the switch only ever sees one of the three known ids.
        String shortcutId = null;
        if (bundleExtras != null) {
            shortcutId = bundleExtras.getString("EcgShortcuts_Extra_ShortcutId");
        }

        if (!resources.isShortcutSupported()) {
            return;
        } else if (!resources.isAllowedShortcut(shortcutId)) {
            return;
        }

        // A switch on a null String would throw NullPointerException; the allow-list check above
        // is what prevents that, not this assert.
        assert shortcutId != null;
        switch (shortcutId) {
            case "shortcutsearch":
                actions.handleSearchShortcutLaunch();
                break;
            case "shortcutpost":
                actions.handlePostShortcutLaunch();
                break;
            case "shortcutmyads":
                actions.handleMyAdsShortcutLaunch();
                break;
        }
    }

    /**
     * This method should be called for Searchable intents in app Home Activity.
     *
     * @param shortcutId shortcut string.
     */
    public void performShortcutAction(String shortcutId) {
        if (!resources.isShortcutSupported()) {
            return;
        } else if (!resources.isAllowedShortcut(shortcutId)) {
            return;
        }

        assert shortcutId != null;
        switch (shortcutId) {
            case "shortcutsearch":
                actions.performSearchShortcut();
                break;
            case "shortcutpost":
                actions.performPostShortcut();
                break;
            case "shortcutmyads":
                actions.performMyAdsShortcut();
                break;
        }
    }

    /**
     * Writes the id under the same extra key that handleShortcutIntent reads, so a bundle passed
     * through both lands on the matching launch action. Unknown ids, and platforms without
     * shortcut support, leave extras unchanged.
     */
    public void putShortcutId(Bundle extras, String shortcutId) {
        if (!resources.isShortcutSupported()) {
            return;
        } else if (!resources.isAllowedShortcut(shortcutId)) {
            return;
        }
        extras.putString("EcgShortcuts_Extra_ShortcutId", shortcutId);
    }

    /**
     * Unknown ids throw here; buildShortcuts only passes ids taken from the resources list.
     */
    ShortcutInfo.Builder newShortcutBuilder(String shortcutId) {
        switch (shortcutId) {
            case "shortcutsearch":
                return resources.searchShortcutBuilder();
            case "shortcutpost":
                return resources.postShortcutBuilder();
            case "shortcutmyads":
                return resources.myAdsShortcutBuilder();
            default:
                throw new IllegalArgumentException("Invalid shortcut id to build shortcut labels");
        }
    }

    Intent createShortcutIntent(String shortcutId, String url) {
        Uri uri;
        switch (shortcutId) {
            case "shortcutsearch":
                uri = Uri.parse(url + "://" + shortcutId);
                break;
            case "shortcutpost":
                uri = Uri.parse(url + "://" + shortcutId);
                break;
            case "shortcutmyads":
                uri = Uri.parse(url + "://" + shortcutId);
                break;
            default:
                throw new IllegalArgumentException("Invalid shortcut id to build shortcut target");
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Given a shortcut Uri, returns its respective activity name.
     *
     * @param uri shortcut uri
     * @return string of a specific activity name
     */
    public String getTargetActivityName(Uri uri) {
        // The host carries the shortcut id; any host the allow-list rejects falls back to
        // HomeActivity.
        final String shortcutId = uri.getHost();
        if (!resources.isAllowedShortcut(shortcutId)) {
            return HomeActivity.class.getName();
        }

        // For search, the URI is parsed into search parameters. An empty keyword opens the browse
        // list, and a non-empty one opens the search results list.
        switch (shortcutId) {
            case "shortcutsearch":
                // User may be redirected to any of these activities depending on search intent param
                return TextUtils.isEmpty(indexer.searchParametersFromQuery(uri).getKeyword()) ?
                        BrowseAdListActivity.class.getName() : SearchAdListActivity.class.getName();
            case "shortcutpost":
                return PostActivity.class.getName();
            case "shortcutmyads":
                return MyAdsActivity.class.getName();
            default:
                break;
        }

        // Reached only if an allowed id has no case above; it keeps HomeActivity as the default
        // target.
        return HomeActivity.class.getName();
    }

    public boolean isSearchShortcut(String shortcutId) {
        return "shortcutsearch".equals(shortcutId);
    }

    private List<ShortcutInfo> getStaticShortcuts() {
        List<String> shortcutIdsList = resources.getShortcutIds();

        return buildShortcuts(shortcutIdsList);
    }

    private List<ShortcutInfo> getMissingShortcuts() {
        // Copies the list because getShortcutIds returns the shared field itself, and the removals
        // below must not shrink it.
        List<String> shortcutIdsList = new ArrayList<>(resources.getShortcutIds());

        // Skip shortcuts that are already registered
        for (ShortcutInfo shortcutInfo : resources.getShortcutManager().getDynamicShortcuts()) {
            String shortcutId = shortcutInfo.getId();
            if (!StringUtils.isBlank(shortcutId)) {
                // remove(Object) drops the first match; a registered id that is not in the known
                // list is simply not found, and nothing happens.
                shortcutIdsList.remove(shortcutId);
            }
        }
        return buildShortcuts(shortcutIdsList);
    }

    private List<ShortcutInfo> buildShortcuts(List<String> shortcutIdsList) {
        // Every id handed in comes from getShortcutIds, and getShortcutIcons maps each of those
        // ids, so the lookup below finds an icon.
        HashMap<String, Integer> icons = resources.getShortcutIcons();

        // The capacity is sized for the full set even when only missing shortcuts are built; it is
        // only a size hint.
        List<ShortcutInfo> dynamicShortcuts = new ArrayList<>(resources.getShortcutCount());
        for (String shortCutId : shortcutIdsList) {
            Integer icon = icons.get(shortCutId);

            dynamicShortcuts.add(
                    newShortcutBuilder(shortCutId)
                            .setIcon(Icon.createWithResource(AppContext.getInstance(), icon))
                            .setIntent(createShortcutIntent(shortCutId, resources.getUrlScheme()))
                            .build());
        }
        return dynamicShortcuts;
    }


    /**
     * Holds everything the shortcuts are built from: the fixed id list, per-id label builders and
     * icons, the URL scheme, and the lazily obtained ShortcutManager.
     */
    static class ShortcutResources {

        private final Context context;
        private ShortcutManager shortcutManager;
        private final String urlScheme;
        /**
         * Uses double-brace initialization, which makes an anonymous ArrayList subclass. The
         * insertion order is the order in which shortcuts are built and registered.
         */
        private final List<String> shortcutIds = new ArrayList<String>() {{
            add("shortcutsearch");
            add("shortcutpost");
            add("shortcutmyads");
        }};

        ShortcutResources(Context context) {
            // Keeps the application context so the builders and the manager outlive any activity
            // passed in; the URL scheme is read once, here.
            this.context = context.getApplicationContext();
            this.urlScheme = context.getString(R.string.url_scheme);
        }

        List<String> getShortcutIds() {
        	return shortcutIds;
        }

        ShortcutInfo.Builder searchShortcutBuilder(){
            return new ShortcutInfo.Builder(context, "shortcutsearch")
                    .setShortLabel(context.getString(R.string.search_shortcut_short_label))
                    .setLongLabel(context.getString(R.string.search_shortcut_long_label));
        }

        ShortcutInfo.Builder postShortcutBuilder(){
            return new ShortcutInfo.Builder(context, "shortcutpost")
                    .setShortLabel(context.getString(R.string.post_shortcut_short_label))
                    .setLongLabel(context.getString(R.string.post_shortcut_long_label));
        }

        ShortcutInfo.Builder myAdsShortcutBuilder(){
            return new ShortcutInfo.Builder(context, "shortcutmyads")
                    .setShortLabel(context.getString(R.string.my_ads_shortcut_short_label))
                    .setLongLabel(context.getString(R.string.my_ads_shortcut_long_label));
        }

        /**
         * The map is built from the same id list, so it stays in step with the allowed ids; an id
         * with no case would get no icon.
         */
        HashMap<String, Integer> getShortcutIcons() {
            List<String> shortcutIds = getShortcutIds();
            HashMap<String, Integer> icons = new HashMap<>();

            for (String shortcut : shortcutIds) {
                switch (shortcut) {
                    case "shortcutsearch":
                        icons.put("shortcutsearch", R.drawable.app_shortcut_search_ads);
                        break;
                    case "shortcutpost":
                        icons.put("shortcutpost", R.drawable.app_shortcut_post_ad);
                        break;
                    case "shortcutmyads":
                        icons.put("shortcutmyads", R.drawable.app_shortcut_my_ads);
                        break;
                }
            }

            return icons;
        }

        /**
         * Acts as the allow-list that every launch, action and extra-writing path checks before
         * switching on an id.
         */
        boolean isAllowedShortcut(String shortcutId) {
            if (StringUtils.isBlank(shortcutId)) {
                return false;
            }
            return shortcutIds.contains(shortcutId);
        }

        String getUrlScheme() {
            return urlScheme;
        }

        int getShortcutCount() {
            return shortcutIds.size();
        }

        /**
         * ShortcutManager first appeared in API level 25 (N_MR1); callers use this check before
         * touching it.
         */
        boolean isShortcutSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
        }

        /**
         * Fetched on first use and cached; the check and the assignment are not synchronized.
         */
        ShortcutManager getShortcutManager() {
            if (shortcutManager == null) {
                shortcutManager = context.getSystemService(ShortcutManager.class);
            }
            return shortcutManager;
        }
    }

}
