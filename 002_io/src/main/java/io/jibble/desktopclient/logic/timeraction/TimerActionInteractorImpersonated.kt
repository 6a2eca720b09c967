/*
 * Connects the socket service by delegating to the sync data use case.
 */
package io.jibble.desktopclient.logic.timeraction

internal fun TimerActionInteractor.connectSocket() {
    syncDataUseCase.connectSocketService()
}
