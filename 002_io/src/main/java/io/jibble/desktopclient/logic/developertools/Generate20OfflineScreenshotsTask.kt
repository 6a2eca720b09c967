/*
 * Creates twenty test screenshots for one person and set of policies on the interactor's IO
 * dispatcher, then hides the view model's activity indicator.
 */
package io.jibble.desktopclient.logic.developertools

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class Generate20OfflineScreenshotsTask(
    private val interactor: DeveloperToolsInteractor,
    private val person: Person,
    private val policies: Policies
) {

    suspend fun run() {
        withContext(interactor.ioDispatcher) {
            repeat(20) {
                interactor.captureScreenshotUseCase.createTestScreenshot(person, policies)
                // Captures are spaced one second apart, so the run takes about twenty seconds.
                delay(1000)
            }
        }

        interactor.viewModel?.showActivityIndicator(false)
    }
}
