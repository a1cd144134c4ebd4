package com.ebay.app.notificationCenter.models;

/**
 * The notification center list that ApiService returns.
 */
public class NotificationList {
}
