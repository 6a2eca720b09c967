package io.jibble.desktopclient.logic.migration

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ActivityImportMode
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.ui.ImportEntityType
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.domain.ui.TimezoneOptionUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.usecase.CreateAccountUseCase
import io.jibble.desktopclient.utils.error.ErrorBag
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

class MigrationInteractor : ActionDialogDelegate {
    private lateinit var userRepository: UserRepository
    private lateinit var createAccountUseCase: CreateAccountUseCase
    private lateinit var systemTimeService: SystemTimeService
    private lateinit var analyticsService: AnalyticsService
    private lateinit var loggingService: LoggingService
    private lateinit var ioDispatcher: CoroutineDispatcher
    var viewModel: MigrationContract? = null
    private lateinit var errorBag: ErrorBag
    private lateinit var scope: CoroutineScope
    private lateinit var step: MigrationStep

    private var verificationBannerDismissed = false
    private lateinit var organizations: List<Organization>

    private var selectedOrganizationIndex = 0

    private lateinit var selectedEntities: MutableSet<ImportEntityType>

    private var activitiesPerTimesheet = false

    private lateinit var selectedTimeZoneId: String
    private lateinit var timezoneSearchTerm: String
    private lateinit var availableTimeZoneIds: List<String>

    /**
     * Failures other than cancellation leave the organization list empty rather than propagating,
     * so the picker still renders.
     */
    internal suspend fun loadOrganizations() {
        organizations = try {
            createAccountUseCase.getOrganizations()
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being logged as a
            // failed lookup.
            throw exception
        } catch (error: Throwable) {
            loggingService.error(getScopeName(), "Organization list lookup failed: ${error.message}")
            emptyList()
        }
        val sessionOrganizationId = userRepository.getSession()?.organizationId
        // indexOfFirst gives -1 when there is no session or no matching id; coercing to 0 falls
        // back to the first organization, and to 0 on an empty list too.
        selectedOrganizationIndex =
            organizations.indexOfFirst { it.id == sessionOrganizationId }.coerceAtLeast(0)
    }

    fun organizationSelected(index: Int) {
        // The picker closes even when the index is invalid or already selected.
        viewModel?.showOrganizationPickerExpanded(false)
        val organization = organizations.getOrNull(index) ?: return
        if (index == selectedOrganizationIndex) return
        launchExclusive {
            viewModel?.showActivityIndicator(true)
            // Cleared before the background call so an earlier failure is not presented again.
            errorBag.clear()
            withContext(ioDispatcher) {
                selectOrganizationInBackground(organization)
            }
            viewModel?.showActivityIndicator(false)
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launchExclusive
            }
            // The selection changes only after the background call succeeds, so a failure keeps
            // the previous organization.
            selectedOrganizationIndex = index
            analyticsService.logEvent("MigrationOrganizationSelected")
            presentOrganizationPicker()
        }
    }

    fun showSheetPicker() {
        viewModel?.showSheetPickerExpanded(true)
    }

    fun dismissSheetPicker() {
        viewModel?.showSheetPickerExpanded(false)
    }

    fun showOrganizationPicker() {
        viewModel?.showOrganizationPickerExpanded(true)
    }

    fun dismissOrganizationPicker() {
        viewModel?.showOrganizationPickerExpanded(false)
    }

    fun showColumnTargetPicker(targetIndex: Int) {
        viewModel?.showColumnTargetPickerExpanded(targetIndex)
    }

    fun dismissColumnTargetPicker() {
        viewModel?.showColumnTargetPickerExpanded(null)
    }

    fun dragEnteredDropZone() {
        viewModel?.showDropZoneActive(true)
    }

    fun dragExitedDropZone() {
        viewModel?.showDropZoneActive(false)
    }

    fun showFilterColumnPicker(filterIndex: Int) {
        viewModel?.showFilterColumnPickerExpanded(filterIndex)
    }

    fun dismissFilterColumnPicker() {
        viewModel?.showFilterColumnPickerExpanded(null)
    }

    fun showFilterValuesPicker(filterIndex: Int) {
        viewModel?.showFilterValuesPickerExpanded(filterIndex)
    }

    fun dismissFilterValuesPicker() {
        viewModel?.showFilterValuesPickerExpanded(null)
    }

    fun showRolePicker(rowIndex: Int) {
        viewModel?.showRolePickerExpanded(rowIndex)
    }

    fun dismissRolePicker() {
        viewModel?.showRolePickerExpanded(null)
    }

    fun toggleImportEntity(type: ImportEntityType) {
        // remove returns false when the type was absent, so one call toggles membership.
        if (!selectedEntities.remove(type)) selectedEntities.add(type)
        // Resetting here keeps activityImportMode from reporting PER_TIMESHEET once timesheets are
        // deselected while activities stay selected.
        if (!activitiesPerTimesheetAvailable()) activitiesPerTimesheet = false
        presentImportEntities()
    }

    fun toggleActivitiesPerTimesheet() {
        if (!activitiesPerTimesheetAvailable()) return
        activitiesPerTimesheet = !activitiesPerTimesheet
        analyticsService.logEvent("MigrationActivitiesPerTimesheetToggled")
        presentImportEntities()
    }

    private fun activitiesPerTimesheetAvailable(): Boolean {
        return selectedEntities.contains(ImportEntityType.ACTIVITIES) &&
            selectedEntities.contains(ImportEntityType.TIMESHEETS)
    }

    /**
     * Without ACTIVITIES this is NONE whatever the per-timesheet flag holds.
     */
    internal fun activityImportMode(): ActivityImportMode {
        if (!selectedEntities.contains(ImportEntityType.ACTIVITIES)) return ActivityImportMode.NONE
        return if (activitiesPerTimesheet) ActivityImportMode.PER_TIMESHEET else ActivityImportMode.FILE
    }

    fun resendVerificationEmail() {
        launchExclusive {
            viewModel?.showActivityIndicator(true)
            errorBag.clear()
            withContext(ioDispatcher) {
                resendVerificationEmailInBackground()
            }
            viewModel?.showActivityIndicator(false)
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launchExclusive
            }
            analyticsService.logEvent("MigrationVerificationEmailResent")
            viewModel?.showMessage(R.strings.migration_verification_email_sent.desc().localized())
        }
    }

    fun dismissVerificationBanner() {
        verificationBannerDismissed = true
        presentVerificationBanner()
    }

    fun continueFromDataSelection() {
        // With no selected phases there is nothing to drop, so the flow goes straight to SUCCESS
        // with a null summary.
        val firstPhase = selectedPhasesInOrder().firstOrNull()
        if (firstPhase != null) {
            step = dropStepForPhase(firstPhase)
            presentStep()
        } else {
            presentSummary(null)
            step = MigrationStep.SUCCESS
            presentStep()
        }
    }

    fun timezoneSelected(timeZoneId: String?) {
        viewModel?.showTimezonePickerExpanded(false)
        // Only ids from the available list are accepted; a null or unknown id keeps the previous
        // selection.
        val selected = timeZoneIds().firstOrNull { it == timeZoneId } ?: return
        selectedTimeZoneId = selected
        viewModel?.showSelectedTimezone(timezoneOptionTitle(selected))
    }

    fun updateTimezoneSearchTerm(raw: String) {
        // Input is capped at 100 characters and stored untrimmed; trimming happens only when
        // filtering.
        timezoneSearchTerm = raw.take(100)
        viewModel?.showTimezoneSearchTerm(timezoneSearchTerm)
        presentTimezoneOptions()
    }

    fun clearTimezoneSearchTerm() {
        updateTimezoneSearchTerm("")
    }

    fun showTimezonePicker() {
        viewModel?.showTimezonePickerExpanded(true)
    }

    fun dismissTimezonePicker() {
        viewModel?.showTimezonePickerExpanded(false)
    }

    private fun presentTimezonePicker() {
        viewModel?.showSelectedTimezone(timezoneOptionTitle(selectedTimeZoneId))
        viewModel?.showTimezoneSearchTerm(timezoneSearchTerm)
        presentTimezoneOptions()
    }

    private fun presentTimezoneOptions() {
        viewModel?.showTimezoneOptions(filteredTimeZoneIds().map { timeZoneId ->
            TimezoneOptionUI(id = timeZoneId, title = timezoneOptionTitle(timeZoneId))
        })
    }

    private fun filteredTimeZoneIds(): List<String> {
        // A blank or whitespace-only term shows every time zone.
        val query = timezoneSearchTerm.trim()
        val timeZones = timeZoneIds()
        if (query.isEmpty()) return timeZones
        // Matching uses the displayed title, case-insensitively, so a query can match text that
        // appears only in the title.
        return timeZones.filter { timezoneOptionTitle(it).contains(query, ignoreCase = true) }
    }

    // Built once and cached, ordered by offset.
    private fun timeZoneIds(): List<String> {
        // An empty list means "not built yet"; if the platform returns no ids, the list is rebuilt
        // on every call.
        if (availableTimeZoneIds.isEmpty()) {
            availableTimeZoneIds = SystemTimeService.availableTimeZoneIds()
                .sortedWith(
                    compareBy<String> { timeZoneId ->
                        systemTimeService.settingsTimeZoneMinutes(timeZoneId)
                    }.thenBy { it }
                )
        }
        return availableTimeZoneIds
    }
}
