/*
 * Clears offline screenshots, then the user session, the same two steps SaveCustomEnvironmentTask
 * runs.
 */
package io.jibble.desktopclient.logic.developertools

internal class SelectEnvironmentIndexTask (
    private val interactor: DeveloperToolsInteractor
) {

    suspend fun run() {
        interactor.screenshotRepository.clearOfflineScreenshots()
        interactor.userRepository.clearSession()
    }
}
