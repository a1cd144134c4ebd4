package com.ebay.app.userAccount.register.events

import com.ebay.app.userAccount.models.UserRegistration

/** Posted when the server accepts a registration. */
class RegistrationSuccessEvent(val registration: UserRegistration?)
