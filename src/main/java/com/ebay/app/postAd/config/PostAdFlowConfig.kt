package com.ebay.app.postAd.config

/**
 * The post-ad flow settings of a site (AppConfig.getPostAdFlowConfig()); the default flow has
 * nothing to set.
 */
open class PostAdFlowConfig
