/*
 * Shows the last time entry: a timer string, the activity and project, icons for clock in, clock
 * out, breaks and changing activity, loading indicators, and several dialogs and windows.
 * Window-based screens are passed as a WindowViewModel, while the screenshot dialogs take an
 * EnableScreenshotsDelegate. showBreakInOfflineError is the only method with no parameter.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.generic.WindowViewModel

interface LastTimeEntryContract : BaseViewModelContract {
    fun showTimer(time: String)
    fun showActivityView(show: Boolean)
    fun showProjectView(show: Boolean)
    fun showTimeEntryActivity(activity: ActivityViewModel)
    /**
     * The project name is nullable, unlike the other text values in this contract.
     */
    fun showTimeEntryProjectName(name: String?)
    fun showNoTimeEntry(show: Boolean)
    fun showChangeActivityIcon(show: Boolean)
    fun showStartBreakIcon(show: Boolean)
    fun showEndBreakIcon(show: Boolean)
    fun showScreenshotIndicatorVisible(show: Boolean)
    fun showClockOutIcon(show: Boolean)
    fun showClockOutText(show: Boolean)
    fun showTimeLabel(show: Boolean)
    fun showClockInIcon(show: Boolean)
    fun showClockOutDateTime(timeDate: String)
    /**
     * The Mac and Windows screenshot dialogs have identical parameters and take the same delegate
     * type, so one delegate can serve either platform.
     */
    fun showEnableScreenshotsMacDialog(
        show: Boolean,
        enableScreenshotsDelegate: EnableScreenshotsDelegate
    )

    fun showEnableScreenshotsWindowsDialog(
        show: Boolean,
        enableScreenshotsDelegate: EnableScreenshotsDelegate
    )

    fun showClockInAutomaticallyProgressIndicatorVisible(show: Boolean)
    fun showAddTimeEntryButtonVisible(show: Boolean)
    fun showLoadingLastTimeEntryIndicatorVisible(show: Boolean)
    fun showDeviceSettingsScreen(viewModel: WindowViewModel)
    fun showScreenshotSettingsUpdated(viewModel: WindowViewModel)
    fun showNotEnoughDiskSpaceError(viewModel: WindowViewModel)
    fun showBreakInOfflineError()
    fun showSetDefaultValuesForAutoClockIn(windowViewModel: WindowViewModel)
    fun showLoadingBreaksVisible(show: Boolean)

    /**
     * The holder defaults to null, so hiding the dialog needs only the flag.
     */
    fun showTimeEntryDetailsDialogVisible(
        show: Boolean,
        timeEntryDetailsParametersHolder: TimeEntryDetailsParametersHolder? = null
    )
}
