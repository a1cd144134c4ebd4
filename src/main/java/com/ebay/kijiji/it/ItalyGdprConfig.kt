package com.ebay.kijiji.it

import com.ebay.app.gdpr.config.DefaultGdprConfig

/**
 * The Italian site asks for privacy consent (ItalyConfig's gdprConsentEnabled): GDPR is on unless
 * the remote config turns it off.
 */
object ItalyGdprConfig : DefaultGdprConfig(defaultGdprEnabled = true)
