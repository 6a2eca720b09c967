package io.jibble.desktopclient.logic.migration

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ImportPhase
import io.jibble.desktopclient.domain.ImportSummary
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.TimesheetBlockingIssues
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.utils.error.ErrorBag
import java.net.URI
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This excerpt of MigrationInteractor holds the dialog cancel and destructive handlers,
// the upgrade page, the import run and retry, the dismiss and back navigation, and the
// current phase lookup. Members used here but declared elsewhere:
// private fun launchExclusive(block: suspend CoroutineScope.() -> Unit): Job
// private fun startImport()
// private fun presentActionDialog(id: String, ui: ActionDialogUI)
// private fun presentSubscriptionLimitDialog()
// private fun selectedPhasesInOrder(): List<ImportPhase>
// fun presentStep()
// private fun presentImportEntities()
// private fun presentSummary(summary: ImportSummary?)
// fun peopleImportPhase(): Boolean
// private fun projectsImportPhase(): Boolean
// fun activitiesImportPhase(): Boolean
// private fun timesheetsImportPhase(): Boolean
class MigrationInteractor : ActionDialogDelegate {

    private lateinit var userRepository: UserRepository
    private lateinit var formatWebUrlUseCase: FormatWebUrlUseCase
    private lateinit var analyticsService: AnalyticsService
    private lateinit var delegate: MigrationDelegate
    private lateinit var ioDispatcher: CoroutineDispatcher

    private var viewModel: MigrationContract? = null
    private lateinit var errorBag: ErrorBag
    private lateinit var scope: CoroutineScope

    private lateinit var step: MigrationStep

    /** Blocking issues the user was last warned about; consumed when the unmatched-entities dialog is dismissed. */
    private var ignorableIssues: TimesheetBlockingIssues? = null

    /** Working set used by the import. */
    private var workingSet: ImportWorkingSet? = null

    /** Working sets cached per phase, restored when navigating back to that phase. */
    private val savedWorkingSets: MutableMap<ImportPhase, ImportWorkingSet> = mutableMapOf()

    // Whether the upgrade page was opened from the subscription-limit dialog; reset each time the
    // dialog is presented after an import.
    private var upgradePageOpened: Boolean = false

    /** Time in milliseconds at which the latest runImport started. */
    private var importStartedAt: Long = 0L

    // Whether the import has started; before that, dismiss discards the queued rows.
    private var importStarted: Boolean = false
    private var importJob: Job? = null

    override fun cancel(id: String) {
        when (id) {
            "MIGRATION_UNMATCHED_ENTITIES_DIALOG_ID" -> {
                // Dismiss the dialog, mark the unmatched entities as ignored and resume the import.
                viewModel?.dismissActionDialog()
                // The pending issues are cleared before they are applied, so a repeated cancel
                // cannot apply them twice. When none are pending, the working set is left
                // unchanged and the import still resumes.
                ignorableIssues
                    ?.let { issues ->
                        ignorableIssues = null
                        // Each flag is ORed with its current value, so an entity kind ignored
                        // earlier stays ignored. With no working set, copy is skipped and it stays
                        // null.
                        workingSet = workingSet?.copy(
                            unmatchedProjectsIgnored = workingSet?.unmatchedProjectsIgnored == true || issues.hasUnmatchedProjects,
                            unmatchedActivitiesIgnored = workingSet?.unmatchedActivitiesIgnored == true || issues.hasUnmatchedActivities
                        )
                        if (issues.hasUnmatchedProjects) {
                            analyticsService.logEvent("MigrationUnmatchedProjectsIgnored")
                        }
                        if (issues.hasUnmatchedActivities) {
                            analyticsService.logEvent("MigrationUnmatchedActivitiesIgnored")
                        }
                    }
                startImport()
            }

            "MIGRATION_STOP_MIGRATION_DIALOG_ID" -> {
                // Cancelling the stop confirmation returns the user to the subscription-limit
                // dialog instead of closing the flow.
                presentSubscriptionLimitDialog()
            }

            "MIGRATION_GROUP_LIMIT_DIALOG_ID" -> {
                // Dismiss and resume the import with groups skipped.
                viewModel?.dismissActionDialog()
                workingSet = workingSet?.copy(groupsSkipped = true)
                analyticsService.logEvent("MigrationGroupsSkipped")
                startImport()
            }

            "MIGRATION_SUBSCRIPTION_LIMIT_DIALOG_ID" -> {
                // Nothing to do when the subscription-limit dialog is cancelled.
            }

            "MIGRATION_ROLE_LIMIT_DIALOG_ID" -> {
                // Dismiss and resume the import with roles imported as members.
                viewModel?.dismissActionDialog()
                workingSet = workingSet?.copy(rolesImportedAsMembers = true)
                analyticsService.logEvent("MigrationRolesImportedAsMembers")
                startImport()
            }

            else -> {
                // Other ids need no handling.
            }
        }
    }

    override fun performDestructiveAction(id: String) {
        when (id) {
            "MIGRATION_SUBSCRIPTION_LIMIT_DIALOG_ID" -> {
                // Ask for confirmation before stopping the migration from the subscription-limit dialog.
                presentActionDialog(
                    "MIGRATION_STOP_MIGRATION_DIALOG_ID",
                    ActionDialogUI(
                        R.strings.migration_stop_migration.desc().localized(),
                        R.strings.migration_cancel_import_description.desc().localized(),
                        R.strings.migration_stop_migration.desc().localized(),
                        R.strings.action_cancel.desc().localized(),
                        primaryActionColorRes = R.colors.signal_danger_100
                    )
                )
            }

            else -> {
                // No other destructive ids.
            }
        }
    }

    /**
     * Opens the dashboard in the browser so the user can upgrade the subscription.
     */
    private fun openUpgradePage() {
        analyticsService.logEvent("MigrationUpgradeOpened")
        val upgradeUrl = formatWebUrlUseCase.formatUrlBasedOnEnvironment("https://web.app.example/dashboard")
        SystemService.openUrlInBrowser(URI(upgradeUrl))
    }

    /** Runs the import under errorBag, then shows either the subscription-limit dialog or the
     * summary screen. */
    private suspend fun runImport(personId: String, retryFailed: Boolean = false, logCompletion: Boolean = true) {
        // Errors from an earlier run are cleared so presentError only reports this run.
        errorBag.clear()
        importStartedAt = SystemTimeService.getCurrentMilliseconds()
        var summary: ImportSummary? = null
        withContext(ioDispatcher) {
            errorBag.wrapTask {
                // With no working set, nothing is imported and summary stays null. The flow below
                // then shows the summary screen with null.
                val ws = workingSet ?: return@wrapTask
                summary = userRepository.importMigration(ws, personId, retryFailed)
            }
        }
        // An error does not end the run. summary is null after a failure, so the completion event
        // logs zero counts and the summary screen is still shown.
        if (errorBag.hasError()) {
            viewModel?.presentError(errorBag)
        }

        // Copied into a val because summary is a var written inside the lambda, so it cannot be
        // smart-cast.
        val s = summary
        // Show the subscription-limit dialog instead of the summary when the limit was reached.
        if (s?.subscriptionLimitReached == true) {
            analyticsService.logEvent("MigrationSubscriptionLimitReached")
            // Reset on every limit hit, so the flag only reflects the dialog shown now.
            upgradePageOpened = false
            presentSubscriptionLimitDialog()
            return
        }
        if (logCompletion) {
            analyticsService.logEvent(
                "MigrationImportCompleted",
                mapOf(
                    "created" to (summary?.createdCount ?: 0).toString(),
                    "failed" to (summary?.failedCount ?: 0).toString()
                )
            )
            if ((summary?.failedCount ?: 0) > 0) {
                analyticsService.logEvent("MigrationImportRowFailed")
            }
        }
        presentSummary(summary)
        step = MigrationStep.SUCCESS
        presentStep()
    }

    /** Re-runs the import with retryFailed=true, without logging the completion event. */
    fun retryImport() {
        // Without a session, retry does nothing.
        val personId = userRepository.session?.personId ?: return
        // Kept in importJob so dismiss can cancel a running retry.
        importJob = launchExclusive {
            analyticsService.logEvent("MigrationImportRetried")
            step = MigrationStep.IMPORT_PROGRESS
            presentStep()
            runImport(personId = personId, retryFailed = true, logCompletion = false)
        }
    }

    /**
     * Opens the web app in the browser and completes the migration.
     */
    fun continueOnWeb() {
        analyticsService.logEvent("MigrationContinueWeb")
        val webUrl = formatWebUrlUseCase.formatUrlBasedOnEnvironment("https://web.app.example/")
        SystemService.openUrlInBrowser(URI(webUrl))
        // The browser is opened before the delegate is told the migration is complete.
        delegate.migrationCompleted()
    }

    /** Completes the migration without opening the web app. */
    fun continueOnDesktop() {
        analyticsService.logEvent("MigrationContinueDesktop")
        delegate.migrationCompleted()
    }

    /** Before the import starts, discards the queued rows; while an import runs, stops it first;
     *  in every case the migration is then completed. */
    fun dismiss() {
        val currentPersonId = userRepository.session?.personId
        // Without a session, the queued rows cannot be discarded, so dismiss falls through to the
        // cancel-or-complete paths below.
        if (!importStarted && currentPersonId != null) {
            discardQueuedRowsAndComplete(currentPersonId)
            return
        }

        val activeImport = importJob
        // A finished or cancelled job needs no cancel, so the migration completes at once.
        if (activeImport != null && activeImport.isActive) {
            scope.launch {
                // migrationCompleted waits until the import coroutine has fully stopped.
                activeImport.cancelAndJoin()
                delegate.migrationCompleted()
            }
            return
        }

        delegate.migrationCompleted()
    }

    private fun discardQueuedRowsAndComplete(personId: String) {
        // Discard the queued rows on the IO dispatcher, then complete the migration.
        scope.launch {
            withContext(ioDispatcher) {
                userRepository.discardQueuedRows(personId)
            }
            delegate.migrationCompleted()
        }
    }

    /** Navigates to the phase before the current one, restoring its cached working set, or back to
     * data selection when there is no previous phase. */
    fun goBack() {
        analyticsService.logEvent("MigrationStepBack")
        val current = currentPhase()
        val target = current?.let { phase ->
            val sequence = selectedPhasesInOrder()
            val idx = sequence.indexOf(phase)
            // idx is 0 for the first phase and -1 when the current phase is not selected. Both
            // give null and lead back to data selection.
            if (idx > 0) sequence[idx - 1] else null
        }
        if (target == null) {
            // No previous phase: return to data selection.
            savedWorkingSets.clear()
            step = MigrationStep.DATA_SELECTION
            presentStep()
            presentImportEntities()
            return
        }
        // The cached set is read before the launch, so the coroutine uses the cache state at the
        // time back was pressed.
        val cached = savedWorkingSets[target]
        val personId = userRepository.session?.personId
        // A session is required even when a cached set exists, so the reload path always has a
        // personId.
        if (personId == null) {
            viewModel?.showUnexpectedError()
            return
        }
        launchExclusive {
            // Restore the target phase's working set, reloading it for the person when none was cached.
            workingSet = cached ?: withContext(ioDispatcher) {
                userRepository.loadImportWorkingSet(personId, target)
            }
            presentStep()
        }
    }

    /** The import phase currently shown, or null when none is. */
    private fun currentPhase(): ImportPhase? = when {
        // The checks run in this order and the first true one wins, so projects is chosen over
        // people if both report true.
        projectsImportPhase() -> ImportPhase.PROJECTS

        peopleImportPhase() -> ImportPhase.PEOPLE

        activitiesImportPhase() -> ImportPhase.ACTIVITIES

        timesheetsImportPhase() -> ImportPhase.TIMESHEETS

        else -> null
    }
}
