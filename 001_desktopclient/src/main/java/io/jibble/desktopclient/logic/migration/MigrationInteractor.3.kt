package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportFilter
import io.jibble.desktopclient.domain.ImportPhase
import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.system.SpreadsheetService
import io.jibble.desktopclient.usecase.ActivitiesImportUseCase
import io.jibble.desktopclient.usecase.PeopleImportUseCase
import io.jibble.desktopclient.usecase.ProjectsImportUseCase
import io.jibble.desktopclient.usecase.TimesheetsImportUseCase
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.io.File

/** Drives the spreadsheet import steps over one [ImportWorkingSet]. */
class MigrationInteractor(
    internal val peopleImportUseCase: PeopleImportUseCase,
    internal val timesheetsImportUseCase: TimesheetsImportUseCase,
    internal val dateTimeFormatService: DateTimeFormatService,
    internal val ioDispatcher: CoroutineDispatcher,
    internal val errorBag: ErrorBag,
    private val scope: CoroutineScope,
) : ActionDialogDelegate {
    var viewModel: MigrationContract? = null
    internal lateinit var step: MigrationStep
    internal var workingSet: ImportWorkingSet? = null

    /** Display title for a timesheet timezone option: the zone id plus its offset. */
    private fun timezoneOptionTitle(timeZoneId: String): String =
        "$timeZoneId (${dateTimeFormatService.formatTimeZoneOffset(timeZoneId)})"

    // --- Events ----------------------------------------------------------

    fun fileDropped(file: File) {
        launchExclusive { openSpreadsheet(file) }
    }

    fun filesDropped(files: List<File>) {
        // The timesheet phase takes every dropped file; other phases use only the first, and an
        // empty list does nothing.
        if (timesheetsImportPhase()) {
            if (files.isEmpty()) return
            launchExclusive { timesheetFilesDropped(files) }
        } else {
            files.firstOrNull()?.let { fileDropped(it) }
        }
    }

    fun browseForSpreadsheet(chooser: FileChooser) {
        // Multi-select is allowed only in the timesheet phase; an empty result does nothing.
        filesDropped(chooser.choose(
            timesheetsImportPhase(),
            SpreadsheetService.SUPPORTED_EXTENSIONS,
        ))
    }

    fun sheetSelected(index: Int) {
        viewModel?.showSheetPickerExpanded(false)
        val current = workingSet ?: return
        // An out-of-range index or the already selected sheet leaves the working set as is, though
        // the picker still collapses.
        if (index >= 0 && index < current.spreadsheet.sheets.size &&
            index != current.selectedSheetIndex
        ) {
            // Only the spreadsheet, owner email and timesheet scan carry over; every other field
            // takes its constructor default, and the current phase's prefill is then applied.
            workingSet = prefillForPhase(
                ImportWorkingSet(
                    spreadsheet = current.spreadsheet,
                    selectedSheetIndex = index,
                    ownerEmail = current.ownerEmail,
                    timesheetScan = current.timesheetScan,
                )
            )
            presentMappingState()
        }
    }

    /** Applies the current phase's prefill to [set]. */
    internal fun prefillForPhase(set: ImportWorkingSet): ImportWorkingSet =
        when (currentPhase()) {
            ImportPhase.PEOPLE -> PeopleImportUseCase.prefill(set)
            ImportPhase.ACTIVITIES -> ActivitiesImportUseCase.prefill(set)
            ImportPhase.TIMESHEETS -> TimesheetsImportUseCase.prefill(set)
            else -> ProjectsImportUseCase.prefill(set)
        }

    fun columnTargetSelected(
        targetIndex: Int,
        optionIndex: Int,
    ) {
        viewModel?.showColumnTargetPickerExpanded(null)
        val current = workingSet ?: return
        val target = ImportTarget.entries.getOrNull(targetIndex) ?: return
        val option = optionsFor(current, target).getOrNull(optionIndex) ?: return
        workingSet =
            when (option) {
                // Both None and Autogenerate drop the column mapping; Autogenerate also sets the
                // flag, but only for CLIENT_CODE.
                ColumnOption.None ->
                    current.copy(targetColumns = current.targetColumns - target)

                ColumnOption.Autogenerate ->
                    current.copy(targetColumns = current.targetColumns - target)
                        .let { if (target == ImportTarget.CLIENT_CODE) it.copy(autogenerateClientCode = true) else it }

                is ColumnOption.Column ->
                    current.withColumn(target, option.index)
                        .let {
                            // Mapping a real column to CLIENT_CODE turns autogeneration off, so
                            // the two never apply together.
                            if (target == ImportTarget.CLIENT_CODE) {
                                it.copy(autogenerateClientCode = false)
                            } else {
                                it
                            }
                        }
            }
        // Only targets that affect the scan trigger a rescan, and only on the timesheet mapping
        // step.
        if (step == MigrationStep.TIMESHEETS_IMPORT_MAPPING &&
            target in TimesheetsImportUseCase.RESCAN_TARGETS
        ) {
            rescanTimesheets()
        } else {
            presentMappingState()
        }
    }

    fun proceedFromMapping() {
        if (step == MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING) {
            val set = workingSet ?: return
            // While auto-detection is incomplete, proceeding does nothing.
            if (TimesheetsImportUseCase.autoDetectComplete(set)) {
                launchExclusive { continueFromPreMapping() }
            }
        } else {
            startImport()
        }
    }

    /**
     * Re-runs the timesheet scan after a column mapping or a filter changes. The scan
     * runs on the IO dispatcher; without a scannable mapping the previous scan is
     * dropped instead.
     */
    private fun rescanTimesheets() {
        launchExclusive {
            // Clears earlier errors so that only this scan's failures are shown below.
            errorBag.clear()
            val current = workingSet
            if (current == null || !TimesheetsImportUseCase.scanReady(current)) {
                // Leaves the previous scan in place only when there is no working set; a set
                // without a scannable mapping loses its stale scan.
                workingSet = current?.copy(timesheetScan = null)
            } else {
                withContext(ioDispatcher) {
                    timesheetsImportUseCase.scan(
                        sheet = current.sheet ?: return@withContext,
                        columns = current.targetColumns,
                        filters = current.filters,
                        format = TimesheetsImportUseCase.dateTimeFormat(current),
                        sessionEmail = current.ownerEmail,
                    ).fold(
                        onSuccess = {
                            workingSet = workingSet?.copy(timesheetScan = it)
                        },
                        onFailure = {
                            errorBag.addError(
                                it.message ?: "Could not scan the sheet for unmapped users."
                            )
                        },
                    )
                }
            }
            if (errorBag.hasError()) viewModel?.presentError(errorBag)
            presentMappingState()
            presentTimesheetMode()
        }
    }

    /** Adds an empty filter row. */
    fun addFilter() {
        val current = workingSet ?: return
        workingSet = current.copy(filters = current.filters + ImportFilter(null, emptySet()))
        filtersChanged()
    }

    fun filterColumnSelected(filterIndex: Int, columnIndex: Int) {
        viewModel?.showFilterColumnPickerExpanded(null)
        val current = workingSet ?: return
        val filter = current.filters.getOrNull(filterIndex) ?: return
        // A new column resets the chosen values, since they belonged to the old column.
        if (filter.columnIndex != columnIndex) {
            workingSet = current.copy(
                filters = current.filters.mapIndexed { index, existing ->
                    if (index == filterIndex) ImportFilter(columnIndex, emptySet()) else existing
                }
            )
        }
        // Runs even when the column is unchanged, so the same selection still rescans.
        filtersChanged()
    }

    fun filterValueToggled(filterIndex: Int, value: String) {
        val current = workingSet ?: return
        val filter = current.filters.getOrNull(filterIndex) ?: return
        val values = if (value in filter.values) filter.values - value
        else filter.values + value
        workingSet = current.copy(
            filters = current.filters.mapIndexed { index, existing ->
                if (index == filterIndex) existing.copy(values = values) else existing
            }
        )
        filtersChanged()
    }

    fun removeFilter(filterIndex: Int) {
        val current = workingSet ?: return
        if (filterIndex !in current.filters.indices) return
        workingSet = current.copy(
            filters = current.filters.filterIndexed { index, _ -> index != filterIndex }
        )
        filtersChanged()
    }

    /** Timesheet mapping rescans on filter changes; other steps just re-render. */
    private fun filtersChanged() {
        if (step == MigrationStep.TIMESHEETS_IMPORT_MAPPING) {
            rescanTimesheets()
        } else {
            presentMappingState()
        }
    }

    /**
     * Select-all: when every invitable row in view is invited, uncheck them; otherwise
     * invite them all. Respects the active row filters.
     */
    fun inviteAllToggled() {
        val current = workingSet ?: return
        val invitable =
            current
                .filteredRowsIndexed()
                .filter { (_, row) -> peopleImportUseCase.rowInvitable(current, row) }
                .map { (index, _) -> index }
        if (invitable.isEmpty()) return
        workingSet =
            if (invitable.all { it in current.invitedRows }) {
                current.copy(invitedRows = current.invitedRows - invitable.toSet())
            } else {
                current.copy(invitedRows = current.invitedRows + invitable)
            }
        presentMappingState()
    }

    fun inviteRowToggled(rowIndex: Int) {
        val current = workingSet ?: return
        val row = current.sheet?.rows?.getOrNull(rowIndex) ?: return
        // Rows that are not invitable cannot be toggled either way, even if they are already
        // invited.
        if (!peopleImportUseCase.rowInvitable(current, row)) return
        workingSet =
            current.copy(
                invitedRows =
                    if (rowIndex in current.invitedRows) {
                        current.invitedRows - rowIndex
                    } else {
                        current.invitedRows + rowIndex
                    },
            )
        presentMappingState()
    }

    fun roleSelected(
        rowIndex: Int,
        optionIndex: Int,
    ) {
        viewModel?.showRolePickerExpanded(null)
        val current = workingSet ?: return
        val row = current.sheet?.rows?.getOrNull(rowIndex) ?: return
        if (PeopleImportUseCase.isOwnerRow(current, row)) return // The owner's role stays fixed
        val role = PeopleImportUseCase.ROLE_OPTIONS.getOrNull(optionIndex) ?: return
        // A later choice for the same row replaces the earlier override.
        workingSet = current.copy(roleOverrides = current.roleOverrides + (rowIndex to role))
        presentMappingState()
    }

    companion object
}
