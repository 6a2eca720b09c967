/*
 * Scans timesheets on the IO dispatcher behind the activity indicator, then either shows the
 * collected errors or moves to the timesheet mapping step and refreshes its views.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ui.MigrationStep
import kotlinx.coroutines.withContext

suspend fun MigrationInteractor.continueFromPreMapping() {
    viewModel?.showActivityIndicator(true)
    // Cleared first so that only errors from this scan decide whether the step advances.
    errorBag.clear()
    withContext(ioDispatcher) { errorBag.wrapTask { scanTimesheets() } }
    viewModel?.showActivityIndicator(false)
    if (errorBag.hasError()) {
        viewModel?.presentError(errorBag)
        return
    }
    logTimesheetModeDetected()
    step = MigrationStep.TIMESHEETS_IMPORT_MAPPING
    presentStep()
    presentMappingState()
    presentTimesheetMode()
}
