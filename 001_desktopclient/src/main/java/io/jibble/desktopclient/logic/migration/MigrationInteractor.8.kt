package io.jibble.desktopclient.logic.migration

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ImportPhase
import io.jibble.desktopclient.domain.ImportPlanLimit
import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.TimesheetBlockingIssues
import io.jibble.desktopclient.domain.TimesheetImportMode
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.domain.ui.TimesheetModeUI
import io.jibble.desktopclient.domain.ui.UnmatchedEntitiesUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.usecase.ActivitiesImportUseCase
import io.jibble.desktopclient.usecase.PeopleImportUseCase
import io.jibble.desktopclient.usecase.ProjectsImportUseCase
import io.jibble.desktopclient.usecase.TimesheetsImportUseCase

class MigrationInteractor(
    val timesheetsImportUseCase: TimesheetsImportUseCase,
    val analyticsService: AnalyticsService,
) : ActionDialogDelegate {

    var viewModel: MigrationContract? = null
    lateinit var step: MigrationStep
    lateinit var organizations: List<Organization>
    var selectedOrganizationIndex = 0
    private var ignorableIssues: TimesheetBlockingIssues? = null
    var workingSet: ImportWorkingSet? = null

    /**
     * Each phase check reads the lateinit step, so step must be assigned before any of them runs.
     */
    private fun projectsImportPhase(): Boolean {
        return step == MigrationStep.PROJECTS_IMPORT_DROP || step == MigrationStep.PROJECTS_IMPORT_MAPPING
    }

    internal fun activitiesImportPhase(): Boolean {
        return step == MigrationStep.ACTIVITIES_IMPORT_DROP || step == MigrationStep.ACTIVITIES_IMPORT_MAPPING
    }

    /**
     * This includes TIMESHEETS_IMPORT_PRE_MAPPING, so callers that treat pre-mapping differently
     * must test for it before calling this.
     */
    private fun timesheetsImportPhase(): Boolean {
        return step == MigrationStep.TIMESHEETS_IMPORT_DROP ||
            step == MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING ||
            step == MigrationStep.TIMESHEETS_IMPORT_MAPPING
    }

    private fun hourEntriesMode(): Boolean {
        return workingSet?.timesheetScan?.mode == TimesheetImportMode.HOUR_ENTRIES
    }

    /**
     * Branch order matters. The PRE_MAPPING test must stay above timesheetsImportPhase(), which
     * also matches it. Any step outside the people, activities and timesheets phases falls through
     * to the projects targets.
     */
    private fun activeTargets(): List<ImportTarget> {
        return when {
            peopleImportPhase() -> PeopleImportUseCase.TARGETS
            activitiesImportPhase() -> ActivitiesImportUseCase.TARGETS
            step == MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING -> TimesheetsImportUseCase.SCAN_TARGETS
            // Once pre-mapping is past, the scanned mode picks the target list. With no scan yet,
            // hourEntriesMode() is false and the time-entry targets are used.
            timesheetsImportPhase() -> when {
                hourEntriesMode() -> TimesheetsImportUseCase.HOUR_ENTRY_TARGETS
                else -> TimesheetsImportUseCase.TARGETS
            }
            else -> ProjectsImportUseCase.TARGETS
        }
    }

    /**
     * With no working set, mapping is never complete. Branch order follows activeTargets(), so
     * pre-mapping is judged by auto-detection rather than full timesheet mapping.
     */
    private fun mappingComplete(): Boolean {
        val ws = workingSet ?: return false
        return when {
            step == MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING -> TimesheetsImportUseCase.autoDetectComplete(ws)
            timesheetsImportPhase() -> timesheetsImportUseCase.mappingComplete(ws)
            peopleImportPhase() -> PeopleImportUseCase.mappingComplete(ws)
            activitiesImportPhase() -> ActivitiesImportUseCase.mappingComplete(ws)
            else -> ProjectsImportUseCase.mappingComplete(ws)
        }
    }

    /**
     * The organizations list must be assigned before this runs. An out-of-range index shows an
     * empty name instead of throwing.
     */
    private fun presentOrganizationPicker() {
        val contract = viewModel ?: return
        contract.showOrganizations(organizations.map { it.name })
        contract.showSelectedOrganization(organizations.getOrNull(selectedOrganizationIndex)?.name ?: "")
        // A single organization leaves nothing to choose, so the picker is hidden unless there are
        // at least two.
        contract.showOrganizationPickerVisible(organizations.size > 1)
    }

    private fun scanTimesheets() {
        val ws = workingSet ?: return
        // Without a sheet, the previous timesheetScan is kept unchanged.
        if (ws.sheet != null) {
            workingSet = ws.copy(timesheetScan = timesheetsImportUseCase.scan(ws))
        }
    }

    private fun logTimesheetModeDetected() {
        val ws = workingSet ?: return
        // A missing scan is logged as mode "" and a missing sheet as rows "0", so the event is
        // always sent with both keys.
        analyticsService.logEvent(
            "MigrationTimesheetModeDetected",
            mapOf(
                "mode" to (ws.timesheetScan?.mode?.name ?: ""),
                "rows" to (ws.sheet?.rows?.size ?: 0).toString(),
            ),
        )
    }

    private fun presentTimesheetMode() {
        // The mode banner is only shown on the timesheets mapping step.
        val mode = workingSet?.timesheetScan?.mode?.takeIf { step == MigrationStep.TIMESHEETS_IMPORT_MAPPING }
        viewModel?.showTimesheetMode(
            mode?.let {
                val hourEntries = it == TimesheetImportMode.HOUR_ENTRIES
                TimesheetModeUI(
                    if (hourEntries) {
                        R.strings.migration_mode_hour_entries_banner.desc().localized()
                    } else {
                        R.strings.migration_mode_time_entries_banner.desc().localized()
                    },
                    hourEntries,
                )
            }
        )
    }

    private fun presentStartImportLoading(phase: ImportPhase, show: Boolean) {
        // The timesheets phase shows its own existing-entities check instead of the general
        // activity indicator.
        if (phase == ImportPhase.TIMESHEETS) {
            viewModel?.showExistingEntitiesCheckVisible(show)
        } else {
            viewModel?.showActivityIndicator(show)
        }
    }

    private fun presentUnmatchedIgnorableDialog(issues: TimesheetBlockingIssues) {
        logUnmatchedEntities(issues)
        // The issues are kept so the ignore choice in this dialog can act on them later.
        ignorableIssues = issues
        val both = issues.hasUnmatchedProjects && issues.hasUnmatchedActivities
        // The else branch also covers the case where neither flag is set, so a title, hint and
        // ignore label are always chosen.
        val titleResource = when {
            both -> R.strings.migration_unmatched_projects_activities_title
            issues.hasUnmatchedActivities -> R.strings.migration_unmatched_activities_title
            else -> R.strings.migration_unmatched_projects_title
        }
        val hintResource = when {
            both -> R.strings.migration_unmatched_projects_activities_hint
            issues.hasUnmatchedActivities -> R.strings.migration_unmatched_activities_hint
            else -> R.strings.migration_unmatched_projects_hint
        }
        val ignoreResource = when {
            both -> R.strings.migration_ignore_missing_projects_activities
            issues.hasUnmatchedActivities -> R.strings.migration_ignore_missing_activities
            else -> R.strings.migration_ignore_missing_projects
        }
        val title = titleResource.desc().localized()
        // The lines come in a fixed order: projects, then activities, then the hint, separated by
        // newlines.
        val message = buildList {
            if (issues.hasUnmatchedProjects) {
                add(unmatchedProjectsText(issues.unmatchedProjects))
            }
            if (issues.hasUnmatchedActivities) {
                add(unmatchedActivitiesText(issues.unmatchedActivities))
            }
            add(hintResource.desc().localized())
        }.joinToString("\n")
        presentActionDialog(
            "MIGRATION_UNMATCHED_ENTITIES_DIALOG_ID",
            ActionDialogUI(
                title,
                message,
                R.strings.action_ok.desc().localized(),
                ignoreResource.desc().localized(),
            ),
            640,
            if (both) 560 else 460,
        )
    }

    private fun presentTimesheetBlockingIssues(issues: TimesheetBlockingIssues) {
        val lines = buildList {
            if (issues.dateFormatAmbiguous) {
                add(R.strings.migration_date_format_ambiguous.desc().localized())
            }
            if (issues.unparseableSamples.isNotEmpty()) {
                add(
                    R.strings.migration_unparseable_rows.format(
                        issues.unparseableSamples.size.toString(),
                        issues.unparseableSamples.distinct().take(10).joinToString(", "),
                    ).localized()
                )
            }
            if (issues.unmatchedPeople.isNotEmpty()) {
                add(
                    R.strings.migration_unmatched_people.format(
                        issues.unmatchedPeople.size.toString(),
                        unmatchedValuesText(issues.unmatchedPeople),
                    ).localized()
                )
            }
            if (issues.hasUnmatchedProjects) {
                add(unmatchedProjectsText(issues.unmatchedProjects))
            }
            if (issues.hasUnmatchedActivities) {
                add(unmatchedActivitiesText(issues.unmatchedActivities))
            }
        }
        // Logging happens whether or not any line was added, so an issue set with no listed
        // problems still sends an empty list to the view.
        logUnmatchedEntities(issues)
        viewModel?.showUnmatchedEntities(UnmatchedEntitiesUI(lines))
    }

    private fun presentPlanLimitDialog(limit: ImportPlanLimit) {
        when (limit) {
            is ImportPlanLimit.Roles -> {
                analyticsService.logEvent("MigrationRoleLimitReached")
                val title = R.strings.migration_role_limit_title.desc().localized()
                val message = buildList {
                    // A null max leaves that role's line out of the message. The hint is always
                    // the last line.
                    limit.adminMax?.let { max ->
                        add(
                            R.strings.migration_role_limit_admins.format(
                                limit.adminCount.toString(),
                                max.toString(),
                            ).localized()
                        )
                    }
                    limit.managerMax?.let { max ->
                        add(
                            R.strings.migration_role_limit_managers.format(
                                limit.managerCount.toString(),
                                max.toString(),
                            ).localized()
                        )
                    }
                    add(R.strings.migration_role_limit_hint.desc().localized())
                }.joinToString("\n")
                presentActionDialog(
                    "MIGRATION_ROLE_LIMIT_DIALOG_ID",
                    ActionDialogUI(
                        title,
                        message,
                        R.strings.migration_upgrade_for_free.desc().localized(),
                        R.strings.migration_use_members_instead.desc().localized(),
                    ),
                )
            }
            is ImportPlanLimit.Groups -> {
                analyticsService.logEvent("MigrationGroupLimitReached")
                val title = R.strings.migration_group_limit_title.desc().localized()
                val message = R.strings.migration_group_limit_description
                    .format(limit.groupCount.toString())
                    .localized()
                presentActionDialog(
                    "MIGRATION_GROUP_LIMIT_DIALOG_ID",
                    ActionDialogUI(
                        title,
                        message,
                        R.strings.migration_upgrade_for_free.desc().localized(),
                        R.strings.migration_skip_groups.desc().localized(),
                    ),
                )
            }
        }
    }

    companion object {

        private fun roleTitle(role: String): String {
            // Matching is exact and case-sensitive. Any other string, such as "admin", is shown as
            // a member.
            val resource = when (role) {
                "Manager" -> R.strings.migration_role_manager
                "Admin" -> R.strings.migration_role_admin
                "Owner" -> R.strings.migration_role_owner
                else -> R.strings.migration_role_member
            }
            return resource.desc().localized()
        }
    }

}
