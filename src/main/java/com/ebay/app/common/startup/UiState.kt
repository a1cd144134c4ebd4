/*
 * Lists the splash display states; every case is a singleton except CountdownState, whose millis
 * defaults to 0 and whose instances compare by identity.
 */
package com.ebay.app.common.startup

sealed class UiState {
    object LoadingState : UiState()
    object ShowingNotice : UiState()
    object ShowingError : UiState()
    object OfflineState : UiState()
    object NetworkErrorState : UiState()
    object GenericErrorState : UiState()
    object StartedState : UiState()
    object IdleState : UiState()
    class CountdownState(val millis: Long = 0L) : UiState()
}
