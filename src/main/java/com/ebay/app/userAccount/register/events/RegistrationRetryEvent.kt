package com.ebay.app.userAccount.register.events

/** Posted when the user has given what a failed registration lacked and may try again. */
class RegistrationRetryEvent
