/*
 * Converts a PapiLocation tree from the network layer into a Location tree with parent links. It
 * walks the tree depth first, and children that the config excludes, or that lack an id or name,
 * are dropped along with their subtrees.
 */
package com.ebay.app.common.location;

import android.text.TextUtils;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.network.RawMapper;
import com.ebay.app.common.networking.papiDataModels.PapiLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationMapper implements RawMapper {

    private final AppConfig config;

    public LocationMapper() {
        this(AppConfig.getInstance());
    }

    LocationMapper(AppConfig config) {
        this.config = config;
    }

    @Override
    public Object mapFromRaw(Object raw) {
        return toLocation((PapiLocation) raw);
    }

    public Location toLocation(PapiLocation papiLocation) {
        // A null input gives null rather than a tree.
        if (papiLocation == null) {
            return null;
        }

        return toLocationTree(papiLocation, null);
    }

    private Location toLocationTree(PapiLocation papiLocation, Location parent) {
        // Missing coordinates become 0, which LocationManager's distance sorting treats as
        // unlocated. The node is built before its children so each child can take it as parent.
        Location location =
                new Location(parent, papiLocation.id, papiLocation.localizedName, getDisplayName(papiLocation),
                        papiLocation.latitude == null ? 0 : papiLocation.latitude, papiLocation.longitude == null ? 0 : papiLocation.longitude);

        List<Location> children = new ArrayList<>();

        if (papiLocation.children != null) {
            for (PapiLocation child : papiLocation.children) {
                // Exclusion is checked only for children, so the root is always mapped. An
                // excluded child's descendants are skipped with it.
                if (!isExcluded(child)) {
                    children.add(toLocationTree(child, location));
                }
            }
        }

        location.setChildItems(children);
        return location;
    }

    private String getDisplayName(PapiLocation papiLocation) {
        // Uses externalId when it is non-empty, otherwise the localized name.
        return !TextUtils.isEmpty(papiLocation.externalId) ? papiLocation.externalId : papiLocation.localizedName;
    }

    private boolean isExcluded(PapiLocation papiLocation) {
        return config.getExcludedLocationIds().contains(papiLocation.id)
                || TextUtils.isEmpty(papiLocation.id)
                || TextUtils.isEmpty(papiLocation.localizedName);
    }
}
