/*
 * Suspending block that ignores its scope argument and returns the screenshot repository's count
 * of failed upload errors.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.CoroutineScope

class FailedUploadsScreenshotsCountBlock(
    private val interactor: TimerActionInteractor,
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        return interactor.screenshotRepository.getFailedUploadsErrorsCount()
    }
}
