/*
 * Decides whether the migration prompt may show: false if resumable imports exist, else true only
 * when the person's organization exists, has id organizationId and is fresh; any other error is
 * logged under the scope's name and gives false.
 */
package io.jibble.desktopclient.logic.timeraction

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

import org.koin.core.component.getScopeName

internal suspend fun TimerActionInteractor.isMigrationPromptEligible(
    scope: CoroutineScope,
    personId: String,
    organizationId: String,
): Boolean {
    return try {
        if (importDataUseCase.hasResumableImports(personId = personId)) {
            return false
        }

        val org = personRepository.getOrganization(personId = personId)
        org != null && org.id == organizationId &&
            organizationFreshnessUseCase.isFresh(organization = org)
    } catch (cancellation: CancellationException) {
        // Rethrown so coroutine cancellation is not turned into a false result.
        throw cancellation
    } catch (error: Throwable) {
        loggingService.error(
            tag = scope.getScopeName(),
            message = "Migration prompt eligibility check failed: ${error.message}",
        )
        false
    }
}
