/*
 * Parses a dropped spreadsheet on the IO dispatcher and, in the people phase, looks up the owner
 * email. It then builds a prefilled working set and picks the mapping step for the current phase.
 * Any error in errorBag stops the flow before state changes.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.Spreadsheet
import io.jibble.desktopclient.domain.ui.MigrationStep
import java.io.File
import kotlinx.coroutines.withContext

suspend fun MigrationInteractor.openSpreadsheet(file: File) {
    viewModel?.showActivityIndicator(true)
    errorBag.clear()
    // Read once before parsing so that one phase answer drives the email lookup, the mapping email
    // and the step choice.
    val wasPeopleImport = peopleImportPhase()
    var spreadsheet: Spreadsheet? = null
    withContext(ioDispatcher) {
        errorBag.wrapTask {
            spreadsheet = spreadsheetService.parse(file)
            // Only looked up when none is stored yet, so later drops reuse the first resolved
            // email.
            if (wasPeopleImport && currentUserEmail == null) {
                currentUserEmail = peopleImportUseCase.resolveOwnerEmail()
            }
        }
    }
    viewModel?.showActivityIndicator(false)
    if (errorBag.hasError()) {
        viewModel?.presentError(errorBag)
        return
    }
    analyticsService.logEvent("MigrationFileParsed")
    // A null result with no error ends the flow silently, after the parsed event was already
    // logged.
    val parsed = spreadsheet ?: return
    // Outside the people phase the working set gets no owner email, even if one is stored.
    val ownerEmailForMapping = if (wasPeopleImport) currentUserEmail else null
    workingSet = prefillForPhase(ImportWorkingSet(spreadsheet = parsed, ownerEmail = ownerEmailForMapping))
    step =
        if (wasPeopleImport) {
            MigrationStep.PEOPLE_IMPORT_MAPPING
        } else if (activitiesImportPhase()) {
            MigrationStep.ACTIVITIES_IMPORT_MAPPING
        } else {
            MigrationStep.PROJECTS_IMPORT_MAPPING
        }
    presentStep()
    presentMappingState()
    presentTimesheetMode()
}
