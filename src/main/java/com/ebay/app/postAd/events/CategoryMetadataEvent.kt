package com.ebay.app.postAd.events

import com.ebay.app.common.categories.models.CategoryPostMetadata

/**
 * The post metadata of a category was loaded.
 */
class CategoryMetadataEvent(val metadata: CategoryPostMetadata?)
