package com.ebay.app.home.repositories.feed;

/**
 * Makes the home feed's repositories; the app configuration creates it.
 */
public class HomeFeedRepositoryFactory {
}
