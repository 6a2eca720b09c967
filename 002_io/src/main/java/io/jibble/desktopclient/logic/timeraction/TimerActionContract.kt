/*
 * Declares the commands a view model uses to drive the main timer screen, on top of
 * BaseViewModelContract. Most methods take a show flag. Many pair that flag with a nullable
 * delegate or Koin ParametersHolder for the screen or dialog being opened, so a hide call can pass
 * none. Confirmation prompts instead take a dialog id, an ActionDialogUI and an
 * ActionDialogDelegate, and each has its own dismiss method. The remaining methods push display
 * strings, counts, flags and lists of item view models.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.ui.common.hourentry.HourEntryListItemViewModel
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryListItemViewModel

import java.time.DayOfWeek
import java.time.LocalDate

import org.koin.core.parameter.ParametersHolder

interface TimerActionContract : BaseViewModelContract {

    /**
     * The delegate is nullable and has no default, so callers must always pass one, even if it is
     * null.
     */
    fun showSettingsScreen(show: Boolean, delegate: SettingsDelegate?)
    fun openLoginScreen()
    fun openKioskScreen()
    /**
     * Both parameters have defaults, so a bare call passes show false and no delegate.
     */
    fun showKioskSelector(
        show: Boolean = false,
        delegate: KioskSelectionDelegate? = null,
    )

    /**
     * Like showKioskSelector, a bare call passes show false and a null delegate.
     */
    fun showCreateKiosk(
        show: Boolean = false,
        delegate: CreateKioskDelegate? = null,
    )

    /**
     * Opening this prompt needs an id, its UI and a non-null delegate. The dismiss call that pairs
     * with it takes no arguments.
     */
    fun showSwitchToKioskConfirmation(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    )

    fun dismissSwitchToKioskConfirmation()

    fun showImportPendingBannerVisible(show: Boolean)

    /**
     * Follows the same open-and-dismiss pairing as the switch-to-kiosk confirmation.
     */
    fun showImportCancelConfirmation(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    )

    fun dismissImportCancelConfirmation()

    /**
     * Also paired with a no-argument dismiss method, dismissMigrationPrompt.
     */
    fun showMigrationPrompt(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    )

    fun dismissMigrationPrompt()

    /**
     * startMode has no default, so it must be supplied even when show is false.
     */
    fun showMigrationDialog(
        show: Boolean,
        delegate: MigrationDelegate?,
        startMode: MigrationStartMode,
    )

    fun showDeviceSettingsScreen(show: Boolean, delegate: DeviceSettingsDelegate?)

    /**
     * This takes Koin parameters, in a parameter named viewModel, rather than a delegate.
     */
    fun showUpdateTimezoneDialog(
        show: Boolean,
        viewModel: ParametersHolder?,
    )

    fun showTimerActionView(show: Boolean)
    fun showSubscriptionLock(show: Boolean)
    fun showVersionUpdateDialog(
        show: Boolean,
        delegate: VersionUpdateDialogDelegate?,
    )

    fun showAllowTrackingDialog(
        show: Boolean,
        delegate: AllowTrackingDialogDelegate?,
    )

    fun showHourEntries(
        hourEntries: List<HourEntryListItemViewModel>,
    )

    fun showTimezoneVisible(show: Boolean)
    fun showTimezone(timezone: String)

    fun showTimesheetDate(date: String)
    fun showTimesheetDateToday(show: Boolean)
    /**
     * minDate defaults to a fixed LocalDate.of value, and maxDate to LocalDate.MAX, which in
     * practice leaves no upper limit. Weeks start on Monday by default. initialDate's default
     * LocalDate.now() is evaluated anew on each call that omits it, using the system clock and
     * default time zone.
     */
    fun showDatePickerScreen(
        show: Boolean,
        minDate: LocalDate = LocalDate.of(2020, 1, 1),
        maxDate: LocalDate = LocalDate.MAX,
        startDayOfWeek: DayOfWeek = DayOfWeek.MONDAY,
        initialDate: LocalDate = LocalDate.now(),
        delegate: JDatePickerDelegate? = null,
    )

    fun showOfflineModeVisible(show: Boolean)
    fun showConflictingTimeEntriesView(show: Boolean)
    fun showConflictingTimeEntriesEnabled(enabled: Boolean)
    /**
     * Both hour totals arrive as preformatted strings, so any formatting happens before these
     * calls.
     */
    fun showPayrollHours(hours: String)
    fun showTrackedHours(hours: String)

    fun showTimeEntries(timeEntries: List<TimeEntryListItemViewModel>)
    /**
     * This method has no show flag and requires a non-null delegate.
     */
    fun showLastTimeEntry(delegate: LastTimeEntryDelegate)

    fun showPersonInfo(
        personName: String,
        personInitials: String,
        organizationName: String,
    )

    fun showDeveloperToolsScreen(show: Boolean, delegate: DeveloperToolsDelegate?)
    fun showOutageModeVisible(show: Boolean)
    fun showTimeEntriesVisible(show: Boolean)

    fun showNpsScreen(
        show: Boolean = false,
        delegate: NpsDelegate? = null,
    )

    /**
     * A bare call passes show false, canWriteAReview false and no delegate.
     */
    fun showStoreReviewPromptScreen(
        show: Boolean = false,
        canWriteAReview: Boolean = false,
        delegate: StoreReviewPromptDelegate? = null,
    )

    fun showCalendarButtonsVisible(show: Boolean)
    fun showSettingsButtonVisible(show: Boolean)
    /**
     * The parameters holder is nullable, like the other screen-opening methods that take Koin
     * parameters.
     */
    fun showUpdateSettingsRequiredVisible(
        show: Boolean,
        parametersHolder: ParametersHolder?,
    )

    fun showTimeEntryDetailsDialogVisible(
        show: Boolean,
        timeEntryDetailsParametersHolder: TimeEntryDetailsParametersHolder?,
    )

    fun showFailedUploadsWarningView(show: Boolean)
    fun showFailedUploadsCount(count: Int)

    /**
     * The visibility flag here is named failedUploadsScreenVisible rather than show, but plays the
     * same role.
     */
    fun showFailedUploadsListScreen(
        failedUploadsScreenVisible: Boolean,
        parametersHolder: ParametersHolder?,
    )

    fun showAIAssistantScreen(show: Boolean, parametersHolder: ParametersHolder?)
    fun showAIAssistantButtonVisible(show: Boolean)
    fun showTimeEntryRoundingInfoButtonVisible(show: Boolean)
    fun showRoundingInfoPopupVisible(show: Boolean)
    fun showEnableNotificationsMacDialog(
        show: Boolean,
        delegate: EnableNotificationsDelegate?,
    )

    fun showUploadingProgressVisible(show: Boolean)
    /**
     * progress is passed as a Float alongside the raw completed and total counts. Nothing in this
     * contract derives one value from the others.
     */
    fun showUploadingProgress(progress: Float, completed: Int, total: Int)
}
