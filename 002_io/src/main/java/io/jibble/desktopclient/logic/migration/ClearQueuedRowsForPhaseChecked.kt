/*
 * Clears queued rows for one phase and person inside errorBag.wrapTask. navigateBackToPhase clears
 * errorBag first, then reads hasError afterwards.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportPhase

suspend fun MigrationInteractor.clearQueuedRowsForPhaseChecked(
    phase: ImportPhase,
    personId: String,
) {
    errorBag.wrapTask {
        clearQueuedRowsForPhaseTask(phase, personId)
    }
}
