/*
 * Runs the eligibility check on the IO dispatcher for one person and organization; only a true
 * result sets the pending flag and then requests the prompt.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.withContext

internal suspend fun TimerActionInteractor.evaluateMigrationPromptEligibility(
    personId: String,
    organizationId: String,
) {
    val eligible =
        withContext(ioDispatcher) {
            isMigrationPromptEligible(
                scope = this,
                personId = personId,
                organizationId = organizationId,
            )
        }
    if (eligible) {
        migrationPromptPending = true
        presentMigrationPromptIfIdle()
    }
}
