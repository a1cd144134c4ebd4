package com.ebay.app.common.utils;

/**
 * The icons of search attribute values, which the app configuration makes.
 */
public class DefaultSearchAttributeValueIconProvider {
}
