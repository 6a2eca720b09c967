/*
 * Parses dropped timesheet files on ioDispatcher, prefills a working set from the result and moves
 * the flow to a mapping step. Failures collect in errorBag, are shown through viewModel and end
 * the call. Each branch sets step before the present calls run.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.Spreadsheet
import io.jibble.desktopclient.domain.ui.MigrationStep
import java.io.File
import kotlinx.coroutines.withContext

class MigrationInteractor {

    suspend fun timesheetFilesDropped(files: List<File>) {
        viewModel?.showActivityIndicator(show = true)
        // Cleared first so errors from an earlier drop don't abort this one.
        errorBag.clear()

        var preData: Spreadsheet? = null
        withContext(ioDispatcher) {
            errorBag.wrapTask { preData = parseTimesheetFiles(files) }
        }

        // Hidden before the error check, so the indicator turns off on both paths.
        viewModel?.showActivityIndicator(show = false)

        if (errorBag.hasError()) {
            viewModel?.presentError(errorBag)
            return
        }

        // Nothing was parsed: stay on the current step.
        val current = preData?.let { timesheetsImportUseCase.prefill(ImportWorkingSet(it)) } ?: return
        workingSet = current
        // Row count falls back to 0 when the sheet or its rows are null.
        analyticsService.logEvent(
            "MigrationTimesheetFilesParsed",
            mapOf("fileCount" to files.size.toString(), "rows" to (current.sheet?.rows?.size ?: 0).toString()))

        if (timesheetsImportUseCase.autoDetectComplete(current)) {
            withContext(ioDispatcher) { errorBag.wrapTask { scanTimesheets() } }
            // A scan failure returns after workingSet is already replaced, leaving step unchanged.
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return
            }
            logTimesheetModeDetected()
            step = MigrationStep.TIMESHEETS_IMPORT_MAPPING
            presentStep()
            presentMappingState()
            presentTimesheetMode()
        } else {
            step = MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING
            presentStep()
            presentMappingState()
            presentTimesheetMode()
        }
    }

}
