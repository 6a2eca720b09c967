package io.jibble.desktopclient.logic.migration

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ActivityImportMode
import io.jibble.desktopclient.domain.ImportPhase
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.TimesheetBlockingIssues
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.usecase.ActivitiesImportUseCase
import io.jibble.desktopclient.usecase.TimesheetsImportUseCase
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class MigrationInteractor internal constructor(
    internal val userRepository: UserRepository,
    internal val timesheetsImportUseCase: TimesheetsImportUseCase,
    internal val activitiesImportUseCase: ActivitiesImportUseCase,
    internal val analyticsService: AnalyticsService,
    internal val delegate: MigrationDelegate,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ActionDialogDelegate {

    var viewModel: MigrationContract? = null

    internal val errorBag = ErrorBag()

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the empty handler
     * swallows uncaught exceptions, so failures must be reported through errorBag.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher + CoroutineExceptionHandler { _, _ -> })

    internal var step: MigrationStep = MigrationStep.DATA_SELECTION
    private var ignorableIssues: TimesheetBlockingIssues? = null

    // The working set of the phase currently being mapped.
    internal var workingSet: ImportWorkingSet? = null

    // Working sets of the phases already staged, keyed by phase.
    internal val savedWorkingSets = mutableMapOf<ImportPhase, ImportWorkingSet>()

    // True once the upgrade page has been opened; switches the subscription limit dialog's
    // primary action from upgrading to resuming the import.
    private var upgradePageOpened = false

    // The running import job.
    private var importJob: Job? = null

    // Time zone id passed on when staging timesheets.
    private var selectedTimeZoneId: String? = null

    private fun startImport() {
        // Nothing happens without a working set that has a sheet, and no error is shown.
        val workingSet = workingSet?.takeIf { it.sheet != null } ?: return
        val personId = userRepository.getSession()?.personId ?: run {
            viewModel?.showUnexpectedError()
            return
        }
        // An incomplete mapping also returns quietly, before any loading state is shown.
        if (!mappingComplete()) return
        val phase = currentPhase()
        importJob = launchExclusive {
            presentStartImportLoading(phase, true)
            // Errors left from an earlier attempt would otherwise block staging in this run.
            errorBag.clear()

            if (phase == ImportPhase.TIMESHEETS) {
                val issues = withContext(ioDispatcher) { timesheetBlockingIssues(workingSet, personId) }
                // Issues are shown only if the check itself recorded no error. Ignorable issues
                // get a dialog that can be dismissed; any other issue stops the import.
                if (!errorBag.hasError() && issues != null && !issues.isEmpty()) {
                    presentStartImportLoading(phase, false)
                    if (issues.onlyIgnorable) {
                        presentUnmatchedIgnorableDialog(issues)
                    } else {
                        presentTimesheetBlockingIssues(issues)
                    }
                    return@launchExclusive
                }
            }

            // A people import that hits a plan limit stops here and shows the limit dialog.
            if (phase == ImportPhase.PEOPLE) {
                val blockingLimit = withContext(ioDispatcher) { importPlanLimit(workingSet) }
                if (!errorBag.hasError() && blockingLimit != null) {
                    presentStartImportLoading(phase, false)
                    presentPlanLimitDialog(blockingLimit)
                    return@launchExclusive
                }
            }

            // Staging runs only if neither check recorded an error. Loading is hidden on every
            // path before a dialog, an error or the next step is shown.
            if (!errorBag.hasError()) {
                withContext(ioDispatcher) { stageWorkingSet(workingSet, personId) }
            }

            presentStartImportLoading(phase, false)
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launchExclusive
            }

            // A null next phase means this was the last selected phase, so the full import starts.
            val nextPhase = nextImportPhase()
            if (nextPhase != null) {
                // A working set is kept only when another phase follows.
                if (phase != null) savedWorkingSets[phase] = workingSet
                presentImportDrop(nextPhase)
                return@launchExclusive
            }
            analyticsService.logEvent("MigrationImportStarted")
            importStarted = true
            step = MigrationStep.IMPORT_PROGRESS
            presentStep()

            runImport(personId)
        }
    }

    internal suspend fun stageTimesheets(workingSet: ImportWorkingSet, personId: String) {
        val activityImportMode = activityImportMode()
        // In PER_TIMESHEET mode, activities are staged from the timesheets before the timesheets
        // themselves, and the same mode is passed on to timesheet staging.
        if (activityImportMode == ActivityImportMode.PER_TIMESHEET) {
            val stagedActivities = activitiesImportUseCase.stageFromTimesheets(workingSet, personId)
            analyticsService.logEvent(
                "MigrationActivitiesStagedFromTimesheets",
                mapOf("count" to stagedActivities.toString())
            )
        }
        timesheetsImportUseCase.stage(
            workingSet,
            personId,
            timeZoneId = selectedTimeZoneId,
            activityImportMode = activityImportMode
        )
    }

    private fun presentActionDialog(
        dialogId: String,
        dialogUI: ActionDialogUI,
        width: Int = 480,
        height: Int = 340
    ) {
        // The size is set before the dialog is shown.
        viewModel?.showActionDialogSize(width, height)
        viewModel?.showActionDialog(dialogId, dialogUI, this)
    }

    private fun unmatchedProjectsText(unmatched: Map<String, Int>): String {
        return R.strings.migration_unmatched_projects
            .format(unmatched.size.toString(), unmatchedValuesText(unmatched))
            .localized()
    }

    private fun unmatchedActivitiesText(unmatched: Map<String, Int>): String {
        return R.strings.migration_unmatched_activities
            .format(unmatched.size.toString(), unmatchedValuesText(unmatched))
            .localized()
    }

    private fun logUnmatchedEntities(issues: TimesheetBlockingIssues) {
        // Skips the event when nothing is unmatched.
        if (issues.unmatchedPeople.isEmpty() && !issues.hasUnmatchedProjects && !issues.hasUnmatchedActivities) return
        analyticsService.logEvent(
            "MigrationTimesheetUnmatchedEntities",
            mapOf(
                "people" to issues.unmatchedPeople.size.toString(),
                "projects" to issues.unmatchedProjects.size.toString(),
                "activities" to issues.unmatchedActivities.size.toString()
            )
        )
    }

    private fun unmatchedValuesText(unmatched: Map<String, Int>): String {
        // Lists at most 10 entries in the map's iteration order. With 12 entries, the first 10 are
        // joined as "key (count), ..." and an ellipsis is added.
        val listed = unmatched.entries
            .take(10)
            .joinToString(", ") { "${it.key} (${it.value})" }
        return if (unmatched.size > 10) "$listed…" else listed
    }

    /**
     * Returns null if there is no current phase, if it is not among the selected phases, or if it
     * is the last one.
     */
    private fun nextImportPhase(): MigrationStep? {
        val order = selectedPhasesInOrder()
        val current = currentPhase() ?: return null
        val index = order.indexOf(current)
        if (index < 0) return null
        val next = order.getOrNull(index + 1) ?: return null
        return dropStepForPhase(next)
    }

    internal fun presentImportDrop(dropStep: MigrationStep) {
        // Clears the working set and the views built from it, so the next drop starts empty.
        workingSet = null
        viewModel?.showSpreadsheetTable(null)
        viewModel?.showTimesheetMode(null)
        viewModel?.showUnmatchedEntities(null)
        step = dropStep
        presentStep()
    }

    private fun presentSubscriptionLimitDialog() {
        presentActionDialog(
            dialogId = "MIGRATION_SUBSCRIPTION_LIMIT_DIALOG_ID",
            dialogUI = ActionDialogUI(
                title = R.strings.migration_subscription_limit_title.desc().localized(),
                message = R.strings.migration_subscription_limit_description.desc().localized(),
                positiveButtonTitle = if (upgradePageOpened) {
                    R.strings.migration_resume
                } else {
                    R.strings.migration_upgrade_for_free
                }.desc().localized(),
                negativeButtonTitle = "",
                neutralButtonTitle = R.strings.migration_stop_migration_desktop.desc().localized()
            )
        )
    }

    override fun performAction(id: String) {
        when (id) {
            "MIGRATION_SUBSCRIPTION_LIMIT_DIALOG_ID" -> if (upgradePageOpened) {
                // The upgrade page was opened: the primary action now resumes the import.
                viewModel?.dismissActionDialog()
                // Without a session the dialog is already closed and nothing resumes.
                val personId = userRepository.getSession()?.personId ?: return
                importJob = launchExclusive {
                    resumeImport(personId)
                }
            } else {
                openUpgradePage()
                // Set after opening the page; showing the dialog again swaps its primary label to
                // resume.
                upgradePageOpened = true
                presentSubscriptionLimitDialog()
            }
            "MIGRATION_UNMATCHED_ENTITIES_DIALOG_ID" -> {
                // Dismissing clears the stored ignorable issues.
                ignorableIssues = null
                viewModel?.dismissActionDialog()
            }
            "MIGRATION_GROUP_LIMIT_DIALOG_ID",
            "MIGRATION_ROLE_LIMIT_DIALOG_ID" -> {
                viewModel?.dismissActionDialog()
                openUpgradePage()
            }
            "MIGRATION_STOP_MIGRATION_DIALOG_ID" -> {
                viewModel?.dismissActionDialog()
                analyticsService.logEvent("MigrationStoppedOnPlanLimit")
                // Without a signed-in person there is nothing to discard, so the migration just ends.
                val personId = userRepository.getSession()?.personId
                if (personId != null) {
                    // Queued rows are discarded before the migration is marked complete.
                    discardQueuedRowsAndComplete(personId)
                } else {
                    delegate.migrationCompleted()
                }
            }
        }
    }

}
