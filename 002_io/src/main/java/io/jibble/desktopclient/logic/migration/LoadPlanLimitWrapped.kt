package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportPlanLimit
import io.jibble.desktopclient.domain.ImportWorkingSet

/**
 * Loads the [ImportPlanLimit] for [current] inside the error bag, so a failure is reported
 * through [errorBag] instead of propagating.
 */
private suspend fun MigrationInteractor.loadPlanLimitWrapped(current: ImportWorkingSet) =
    errorBag.wrapTask { loadPlanLimit(current) }
