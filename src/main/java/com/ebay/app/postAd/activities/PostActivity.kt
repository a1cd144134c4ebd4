package com.ebay.app.postAd.activities

/**
 * Posting a new ad (from the menu, My Ads, shortcuts, deep links, a failed post's notification).
 */
class PostActivity : PostAdActivity()
