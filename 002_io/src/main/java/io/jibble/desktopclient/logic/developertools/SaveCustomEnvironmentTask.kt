/*
 * Clears offline screenshots first, then the user session, through the interactor's repositories.
 */
package io.jibble.desktopclient.logic.developertools

internal class SaveCustomEnvironmentTask (
    private val interactor: DeveloperToolsInteractor
) {

    suspend fun run() {
        interactor.screenshotRepository.clearOfflineScreenshots()
        interactor.userRepository.clearSession()
    }
}
