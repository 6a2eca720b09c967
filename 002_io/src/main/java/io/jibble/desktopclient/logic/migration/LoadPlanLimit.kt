/*
 * Fetches the plan limit for an import working set by delegating straight to the people import use
 * case.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportWorkingSet

internal suspend fun MigrationInteractor.loadPlanLimit(current: ImportWorkingSet) =
    peopleImportUseCase.planLimit(current)
