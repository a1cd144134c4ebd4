/*
 * Builds a default ad description from the signed-in display name and the ad's category and
 * location, each with at most one parent level, followed by today's long-form date. The default
 * constructor wires app singletons, while the protected one takes each collaborator so it can be
 * replaced.
 */
package com.ebay.app.postAd.utils;

import android.content.res.Resources;

import com.ebay.app.R;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.userAccount.UserManager;

public class DescriptionBuilder {
    private AppContext context;
    private UserManager userAccount;
    private DateFormatHelper dateFormatter;
    private CategoryManager categoryManager;
    private LocationManager locationManager;

    public DescriptionBuilder() {
        this(AppContext.getInstance(), UserManager.getInstance(), CategoryManager.getInstance(), LocationManager.getInstance(), new
                DateFormatHelper(AppContext.getInstance()));
    }

    protected DescriptionBuilder(AppContext context, UserManager userAccount,
                              CategoryManager categoryManager, LocationManager locationManager, DateFormatHelper dateFormatter) {
        this.context = context;
        this.userAccount = userAccount;
        this.categoryManager = categoryManager;
        this.locationManager = locationManager;
        this.dateFormatter = dateFormatter;
    }

    public String buildDescription(Ad ad) {
        String userName = "";
        // The username variant is used only when logged in with a non-null, non-empty display
        // name; otherwise the no-username string is formatted with just the category and location.
        if (userAccount.isLoggedIn() && userAccount.getLoggedInDisplayName() != null) {
            userName = userAccount.getLoggedInDisplayName();
        }
        Resources resources = context.getResources();
        String category = buildCategoryPath(ad.getCategoryId());
        String location = buildLocationPath(ad.getLocationId());
        String description;
        if (userName.isEmpty()) {
            description = resources.getString(R.string.DescriptionSmartDefaultNoUsername, category, location);
        } else {
            description = resources.getString(R.string.DescriptionSmartDefaultWithUsername, userName, category, location);
        }
        // A single space separates the formatted text from the date supplied by DateFormatHelper.
        return new StringBuilder(description).append(" ").append(dateFormatter.getFormattedDate()).toString();
    }


    /**
     * Prefixes only the direct parent, never further ancestors; for example, a location named
     * Toronto whose parent is Ontario gives "Ontario, Toronto", and a location with no parent
     * gives just its own name.
     */
    private String buildLocationPath(String locationId) {
        StringBuilder builder = new StringBuilder();
        Location location = locationManager.getItem(locationId);
        Location parent = location.getParent();
        if (parent != null) {
            builder.append(parent.getName());
            builder.append(", ");
        }
        builder.append(location.getName());
        return builder.toString();
    }

    /**
     * Same shape as the location path: the direct parent's name, a comma and space, then the
     * category's own name.
     */
    private String buildCategoryPath(String categoryId) {
        StringBuilder builder = new StringBuilder();
        Category category = categoryManager.getItem(categoryId);
        Category parent = category.getParent();
        if (parent != null) {
            builder.append(parent.getName());
            builder.append(", ");
        }
        builder.append(category.getName());
        return builder.toString();
    }
}
