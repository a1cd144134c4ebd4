package com.ebay.app.home.models

/**
 * The header row of the home feed (the current location and the info icon).
 */
class HomeHeaderItem
