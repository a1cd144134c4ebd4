package com.ebay.app.userAccount.register.events

import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.userAccount.models.UserRegistration

/**
 * Posted when a registration fails: the error code, and the server's answer (its message and
 * field) when it gave one.
 */
class RegistrationErrorEvent(val registrationError: RegistrationError) {
    class RegistrationError(val errorCode: ApiErrorCode, val registration: UserRegistration?)
}
