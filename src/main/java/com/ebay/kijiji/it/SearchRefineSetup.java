package com.ebay.kijiji.it;

/**
 * The Italian site's search refine setup, installed by ItalyConfig once its make/model fields are
 * set. The site's refine sources are the defaults AppConfig.createRefineFilters lists and the
 * attributes each search's metadata names, so there is nothing of its own to register.
 */
class SearchRefineSetup {

    static void install() {
    }
}
