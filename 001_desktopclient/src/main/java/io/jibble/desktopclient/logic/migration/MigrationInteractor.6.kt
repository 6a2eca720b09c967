package io.jibble.desktopclient.logic.migration

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ActivityImportMode
import io.jibble.desktopclient.domain.ImportPhase
import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.SpreadsheetSheet
import io.jibble.desktopclient.domain.ui.ImportEntityType
import io.jibble.desktopclient.domain.ui.ImportEntityUI
import io.jibble.desktopclient.domain.ui.ImportInviteUI
import io.jibble.desktopclient.domain.ui.ImportRoleUI
import io.jibble.desktopclient.domain.ui.ImportSubOptionUI
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.domain.ui.SpreadsheetTableUI
import io.jibble.desktopclient.extension.cellAt
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.usecase.PeopleImportUseCase

class MigrationInteractor(
    internal val peopleImportUseCase: PeopleImportUseCase,
) : ActionDialogDelegate {

    /**
     * While this is null, every present call is a no-op.
     */
    internal var viewModel: MigrationContract? = null
    /**
     * presentStep throws if it runs before step is assigned.
     */
    internal lateinit var step: MigrationStep

    private var emailUnverified = false
    private var verificationBannerDismissed = false
    internal var workingSet: ImportWorkingSet? = null

    companion object {
        private val BACK_STEPS = setOf(
            MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING,
            MigrationStep.TIMESHEETS_IMPORT_MAPPING,
            MigrationStep.PEOPLE_IMPORT_DROP,
            MigrationStep.PROJECTS_IMPORT_DROP,
        )
        private val MAPPING_STEPS = setOf(
            MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING,
            MigrationStep.TIMESHEETS_IMPORT_MAPPING,
            MigrationStep.TIMESHEETS_RESOLVE_CONFLICTS,
        )

        /**
         * This is a when expression, so a new ImportPhase value will not compile until it is given
         * a drop step here.
         */
        @JvmStatic
        internal fun dropStepForPhase(phase: ImportPhase) =
            when (phase) {
                ImportPhase.PEOPLE -> MigrationStep.PEOPLE_IMPORT_DROP
                ImportPhase.PROJECTS -> MigrationStep.PROJECTS_IMPORT_DROP
                ImportPhase.ACTIVITIES -> MigrationStep.ACTIVITIES_IMPORT_DROP
                ImportPhase.TIMESHEETS -> MigrationStep.TIMESHEETS_IMPORT_DROP
            }
    }

    /**
     * Phases always come in this order, whatever order the entities were checked in. Activities
     * are added by file import mode, not by the ACTIVITIES checkbox.
     */
    private fun selectedPhasesInOrder(): List<ImportPhase> = buildList {
        if (selectedEntities.contains(ImportEntityType.PROJECTS_CLIENTS)) {
            add(ImportPhase.PROJECTS)
        }
        if (selectedEntities.contains(ImportEntityType.USERS)) {
            add(ImportPhase.PEOPLE)
        }
        if (activityImportMode() == ActivityImportMode.FILE) {
            add(ImportPhase.ACTIVITIES)
        }
        if (selectedEntities.contains(ImportEntityType.TIMESHEETS)) {
            add(ImportPhase.TIMESHEETS)
        }
    }

    fun importDifferentFile() {
        // This does nothing when no phase is current.
        val phase = currentPhase() ?: return
        presentImportDrop(dropStepForPhase(phase))
    }

    internal fun presentStep() {
        presentWindowSize()
        viewModel?.showStep(step)
        viewModel?.showBackVisible(step in BACK_STEPS)
        presentStepTexts()
    }

    private fun presentWindowSize() {
        // Mapping steps show the spreadsheet table and need a larger window.
        if (step in MAPPING_STEPS) {
            viewModel?.showWindowSize(1242, 840)
        } else {
            viewModel?.showWindowSize(930, 700)
        }
    }

    private fun presentStepTexts() {
        val preMapping = step == MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING
        // Without a view model nothing is shown, not even the texts that do not depend on it.
        val contract = viewModel ?: return
        contract.showImportDropTitle(
            when (step) {
                MigrationStep.PEOPLE_IMPORT_DROP -> R.strings.migration_entity_users.desc().localized()
                MigrationStep.ACTIVITIES_IMPORT_DROP -> R.strings.migration_entity_activities.desc().localized()
                MigrationStep.TIMESHEETS_IMPORT_DROP -> R.strings.migration_entity_timesheets.desc().localized()
                else -> R.strings.migration_entity_projects_clients.desc().localized()
            }
        )
        contract.showImportDropHint(
            if (step == MigrationStep.TIMESHEETS_IMPORT_DROP) {
                R.strings.migration_timesheets_drop_hint_multi.desc().localized()
            } else {
                R.strings.migration_drop_file_here.desc().localized()
            }
        )
        contract.showMappingHelp(
            if (preMapping) {
                R.strings.migration_premapping_help.desc().localized()
            } else {
                R.strings.migration_mapping_first_row_help.desc().localized()
            }
        )
        contract.showMappingProceedTitle(
            if (preMapping) {
                R.strings.btn_next.desc().localized()
            } else {
                R.strings.migration_proceed.desc().localized()
            }
        )
        // Filters are hidden only on the pre-mapping step.
        contract.showFiltersVisible(!preMapping)
    }

    private val selectedEntities: MutableSet<ImportEntityType> = mutableSetOf()

    private var activitiesPerTimesheet = false

    private fun presentImportEntities() {
        val activitiesChecked = selectedEntities.contains(ImportEntityType.ACTIVITIES)
        val entities = listOf(
            ImportEntityUI(
                type = ImportEntityType.USERS,
                title = R.strings.migration_entity_users.desc().localized(),
                checked = selectedEntities.contains(ImportEntityType.USERS),
            ),
            ImportEntityUI(
                type = ImportEntityType.PROJECTS_CLIENTS,
                title = R.strings.migration_entity_projects_clients.desc().localized(),
                checked = selectedEntities.contains(ImportEntityType.PROJECTS_CLIENTS),
            ),
            ImportEntityUI(
                type = ImportEntityType.ACTIVITIES,
                title = R.strings.migration_entity_activities.desc().localized(),
                checked = activitiesChecked,
                subOption = if (activitiesChecked) {
                    // The sub-option exists only while activities are checked, so unchecking
                    // activities removes it from the list.
                    ImportSubOptionUI(
                        title = R.strings.migration_activities_per_timesheet.desc().localized(),
                        checked = activitiesPerTimesheet,
                        enabled = activitiesPerTimesheetAvailable(),
                    )
                } else {
                    null
                },
            ),
            ImportEntityUI(
                type = ImportEntityType.TIMESHEETS,
                title = R.strings.migration_entity_timesheets.desc().localized(),
                checked = selectedEntities.contains(ImportEntityType.TIMESHEETS),
                isResult = selectedEntities.contains(ImportEntityType.TIMESHEETS),
            ),
        )
        viewModel?.showImportEntities(entities)
        // Proceed needs at least one entity selected.
        viewModel?.enableProceed(selectedEntities.isNotEmpty())
        presentVerificationBanner()
        presentTimezonePicker()
    }

    private fun presentVerificationBanner() {
        // The banner needs all three: an unverified email, no dismissal, and users selected.
        viewModel?.showVerificationBannerVisible(
            emailUnverified && !verificationBannerDismissed &&
                selectedEntities.contains(ImportEntityType.USERS)
        )
    }

    internal fun presentMappingState() {
        // Nothing is presented until a working set with a selected sheet exists.
        val current = workingSet ?: return
        val sheet = current.sheet ?: return
        val sheetNames = current.spreadsheet.sheets.map { it.name }
        val filteredRows = current.filteredRowsIndexed()
        // Only the first rows of the filtered set are shown in the preview table.
        val previewRows = filteredRows.take(50)
        val peoplePhase = peopleImportPhase()
        val targets = activeTargets()
        // Invitability is checked over every filtered row, not just the preview, so the header
        // checkbox can cover rows that are not displayed.
        val invitable = if (peoplePhase) {
            filteredRows.filter { peopleImportUseCase.rowInvitable(current, it.value) }
        } else {
            emptyList()
        }
        val contract = viewModel
        // A target with no mapped column shows an empty cell. An out-of-range sheet index gives an
        // empty sheet name. The sheet row is shown only when there is more than one sheet.
        contract?.showSpreadsheetTable(
            SpreadsheetTableUI(
                sheetNames = sheetNames,
                selectedSheetIndex = current.selectedSheetIndex,
                sheetName = sheetNames.getOrElse(current.selectedSheetIndex) { "" },
                showSheetRow = sheetNames.size > 1,
                rows = previewRows.map { (_, row) ->
                    targets.map { target ->
                        current.column(target)?.let { row.cellAt(it) } ?: ""
                    }
                },
                filteredCount = filteredRows.size,
                showPeopleActions = peoplePhase,
                allInvitesChecked = invitable.isNotEmpty() &&
                    invitable.all { current.invitedRows.contains(it.index) },
                allInvitesEnabled = invitable.isNotEmpty(),
                peopleInvites = if (peoplePhase) {
                    previewRows.map { (rowIndex, row) ->
                        val enabled = peopleImportUseCase.rowInvitable(current, row)
                        // A row that is not invitable never shows as checked, even when its index
                        // is in invitedRows.
                        ImportInviteUI(
                            rowIndex = rowIndex,
                            checked = enabled && current.invitedRows.contains(rowIndex),
                            enabled = enabled,
                        )
                    }
                } else {
                    emptyList()
                },
                roleColumn = if (peoplePhase) targets.indexOf(ImportTarget.PERSON_ROLE) else null,
                roleOptions = if (peoplePhase) {
                    PeopleImportUseCase.ROLE_OPTIONS.map { roleTitle(it) }
                } else {
                    emptyList()
                },
                peopleRoles = if (peoplePhase) {
                    // Roles are disabled for owner rows. The role column index comes from indexOf,
                    // so it is -1 when PERSON_ROLE is not among the active targets.
                    previewRows.map { (rowIndex, row) ->
                        ImportRoleUI(
                            rowIndex = rowIndex,
                            roleTitle = roleTitle(
                                peopleImportUseCase.roleForRow(current, rowIndex, row),
                            ),
                            enabled = !PeopleImportUseCase.isOwnerRow(current, row),
                        )
                    }
                } else {
                    emptyList()
                },
            ),
        )
        presentColumnMappings(current, sheet)
        presentFilters(current, sheet)
        presentFilteredCount(current)
        // Passing null clears any unmatched-entities display left from an earlier state.
        viewModel?.showUnmatchedEntities(null)
    }

}
