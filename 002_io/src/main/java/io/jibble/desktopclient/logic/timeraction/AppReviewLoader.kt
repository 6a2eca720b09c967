/*
 * Loads the app review for the interactor's current person through the NPS use case.
 */
package io.jibble.desktopclient.logic.timeraction

internal class AppReviewLoader internal constructor(
    private val interactor: TimerActionInteractor,
) {
    suspend operator fun invoke() {
        // When the person is null, nothing is loaded.
        interactor.person?.let {
            interactor.npsUseCase.loadAppReview(it)
        }
    }
}
