package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportWorkingSet

/**
 * Stages the current import phase for [personId] inside the error bag, so a failure is
 * reported through [errorBag] instead of propagating.
 */
internal suspend fun MigrationInteractor.stageCurrentPhaseWrapped(current: ImportWorkingSet, personId: String) {
    // Block body returns Unit, so any result of stageCurrentPhase is dropped here.
    errorBag.wrapTask { stageCurrentPhase(current, personId) }
}
