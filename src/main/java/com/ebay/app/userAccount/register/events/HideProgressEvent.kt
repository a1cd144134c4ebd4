package com.ebay.app.userAccount.register.events

/** Posted when a registration request ends. */
class HideProgressEvent
