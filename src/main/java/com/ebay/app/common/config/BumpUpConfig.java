package com.ebay.app.common.config;

import java.util.Collections;
import java.util.Set;

/**
 * Which ads may be bumped up. By default no category is excluded.
 */
public class BumpUpConfig {

    public Set<String> getExcludedCategoryIds() {
        return Collections.emptySet();
    }
}
