/*
 * Forwards the phase and person id unchanged to the interactor's clearQueuedRowsForPhase, adding
 * no checks.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportPhase

suspend fun MigrationInteractor.clearQueuedRowsForPhaseTask(
    phase: ImportPhase,
    personId: String,
) {
    clearQueuedRowsForPhase(phase, personId)
}
