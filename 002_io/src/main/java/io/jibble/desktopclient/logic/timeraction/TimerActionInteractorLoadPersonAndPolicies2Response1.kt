/*
 * Fetches one person by id and returns the repository's UnitResponse as is. Unlike the other
 * loaders, it does not use the error bag, so any exception reaches the caller.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.mapping.UnitResponse
import kotlinx.coroutines.CoroutineScope

internal class TimerActionInteractorLoadPersonAndPolicies2Response1(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): UnitResponse = interactor.personRepository.getPerson(
        personId = personId,
    )
}
