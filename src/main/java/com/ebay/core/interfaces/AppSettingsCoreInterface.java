package com.ebay.core.interfaces;

/**
 * The app's settings as the core libraries see them.
 */
public interface AppSettingsCoreInterface {
}
