package io.jibble.desktopclient.logic.migration

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ImportPhase
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.usecase.ActivitiesImportUseCase
import io.jibble.desktopclient.usecase.PeopleImportUseCase
import io.jibble.desktopclient.usecase.ProjectsImportUseCase
import io.jibble.desktopclient.usecase.TimesheetsImportUseCase

class MigrationInteractor(
    private val projectsImportUseCase: ProjectsImportUseCase,
    private val peopleImportUseCase: PeopleImportUseCase,
    private val timesheetsImportUseCase: TimesheetsImportUseCase,
    private val activitiesImportUseCase: ActivitiesImportUseCase,
    private val dateTimeFormatService: DateTimeFormatService
) : ActionDialogDelegate {

    private var viewModel: MigrationContract? = null

    private suspend fun stageCurrentPhase(current: ImportWorkingSet, personId: String) {
        when (currentPhase()) {
            ImportPhase.PEOPLE -> peopleImportUseCase.stage(current, personId)
            ImportPhase.ACTIVITIES -> activitiesImportUseCase.stage(current, personId)
            ImportPhase.TIMESHEETS -> stageTimesheets(current, personId)
            else -> projectsImportUseCase.stage(current, personId)
        }
    }

    private fun presentImportProgress(completed: Int, total: Int) {
        // An empty import reports 0 instead of dividing by zero.
        val progress = if (total > 0) completed.toFloat() / total else 0f
        // With no view model attached, the progress update is dropped.
        val viewModel = viewModel ?: return
        // The percentage is truncated, so 0.999 shows as 99.
        val percentage = R.strings.migration_import_percentage
            .format((progress * 100f).toInt().toString())
            .localized()
        // An estimate is shown only while the import is partway done. Zero completed rows would
        // divide by zero, and a finished import needs no estimate.
        val estimate = if (completed > 0 && completed < total) {
            val elapsed = SystemTimeService.currentMilliseconds - importStartedAt
            // A non-positive elapsed time, such as when importStartedAt was never set ahead of the
            // clock, gives no estimate.
            if (elapsed <= 0L) {
                null
            } else {
                // Extrapolates the remaining time from the average time per completed row
                val remaining = elapsed * (total - completed) / completed
                if (remaining < 60_000L) {
                    R.strings.migration_estimate_less_than_minute.desc().localized()
                } else {
                    // Whole minutes, rounded up
                    val minutes = ((remaining + 60_000L - 1L) / 60_000L).toInt()
                    // For example, 125 minutes becomes 2 hours and 5 minutes. A remaining time of
                    // 61 000 ms rounds up to 2 minutes.
                    val span = TimeSpan(minutes / 60, minutes % 60)
                    R.strings.migration_estimate_remaining
                        .format(dateTimeFormatService.formatShortHoursAndMinutes(span))
                        .localized()
                }
            }
        } else {
            null
        }
        viewModel.showImportProgress(progress, percentage, estimate)
    }

    private suspend fun clearQueuedRowsForPhase(phase: ImportPhase, personId: String) {
        when (phase) {
            ImportPhase.PEOPLE -> peopleImportUseCase.clearQueued(personId)
            ImportPhase.ACTIVITIES -> activitiesImportUseCase.clearQueued(personId)
            ImportPhase.TIMESHEETS -> timesheetsImportUseCase.clearQueued(personId)
            ImportPhase.PROJECTS -> projectsImportUseCase.clearQueued(personId)
        }
    }

    /**
     * This has no else branch, so a new ImportPhase will not compile until it is mapped here.
     */
    private fun mappingStepForPhase(phase: ImportPhase): MigrationStep = when (phase) {
        ImportPhase.PEOPLE -> MigrationStep.PEOPLE_IMPORT_MAPPING
        ImportPhase.ACTIVITIES -> MigrationStep.ACTIVITIES_IMPORT_MAPPING
        ImportPhase.TIMESHEETS -> MigrationStep.TIMESHEETS_IMPORT_MAPPING
        ImportPhase.PROJECTS -> MigrationStep.PROJECTS_IMPORT_MAPPING
    }

    private var importStarted = false
    private var importStartedAt: Long = 0L

    companion object
}
