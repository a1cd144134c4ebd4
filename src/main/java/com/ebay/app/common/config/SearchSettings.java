package com.ebay.app.common.config;

import com.ebay.app.search.chips.models.RefineSourceId;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user's filter chip setup, by category id: the attributes and refine sources enabled as chips
 * (in the order they were enabled) and the order of the source chips. A category with no entry
 * uses the defaults.
 */
public class SearchSettings {

    private static final SearchSettings instance = new SearchSettings();

    private final Map<String, Set<String>> enabledAttributes = new HashMap<>();
    private final Map<String, LinkedHashSet<RefineSourceId>> enabledSources = new HashMap<>();
    private final Map<String, List<RefineSourceId>> sourceOrders = new HashMap<>();

    public static SearchSettings getInstance() {
        return instance;
    }

    public Map<String, Set<String>> getEnabledAttributes() {
        return enabledAttributes;
    }

    public Map<String, LinkedHashSet<RefineSourceId>> getEnabledSources() {
        return enabledSources;
    }

    public Map<String, List<RefineSourceId>> getSourceOrders() {
        return sourceOrders;
    }
}
