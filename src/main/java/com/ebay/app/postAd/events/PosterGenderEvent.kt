package com.ebay.app.postAd.events

import com.ebay.app.userAccount.models.UserProfile

/**
 * The poster picked a gender on the form; it is synced to the profile when the ad is posted.
 */
class PosterGenderEvent(val gender: UserProfile.Gender)
