/*
 * Declares the view surface of the device settings screen. It covers the notification and
 * screenshot dialogs, launch and clock in/out automation, the default project, activity and
 * location pickers, sleep and lock handling, and track-time reminders. Each method pushes one
 * piece of state into the view, so an interactor drives the whole screen through these calls.
 * Several settings receive their value, enabled flag and badge through separate calls, and the
 * caller must keep these consistent.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.domain.ui.TrackTimeReminderDayUI
import io.jibble.desktopclient.domain.ui.TrackTimeReminderTimeUI
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacDelegate
import io.jibble.desktopclient.ui.common.timepicker.JTimePickerViewModel

interface DeviceSettingsContract : BaseViewModelContract {
    fun showNotificationsChecked(checked: Boolean)

    fun showScreenshotsChecked(checked: Boolean)

    fun showClockInWhenAppLaunchesChecked(show: Boolean)

    fun showClockOutWhenAppClosesChecked(show: Boolean)

    fun showLaunchWhenOSStartsChecked(show: Boolean)

    /**
     * Separate from the launch-on-start checked state above; it takes a nullable delegate for the
     * macOS instructions.
     */
    fun showLaunchOnOSStartMacOsInstructions(delegate: LaunchOnStartInstructionsMacDelegate?)

    fun showClockOutWhenAppClosesText(text: String)

    /**
     * Required-field errors for project and activity are toggled by a flag, while the dropdown
     * error texts further down take a nullable string.
     */
    fun showProjectRequiredErrorVisible(show: Boolean)

    fun showActivityRequiredErrorVisible(show: Boolean)

    /**
     * Each picker (project, activity and location) gets its item list, selection, search term,
     * clear-button state and expanded flag through separate calls.
     */
    fun showSelectProjectDropdown(projects: List<ProjectViewModel>)

    fun showSelectedProject(selectedProject: String?)

    fun showSelectedLocation(selectedLocation: String?)

    fun showSelectedActivity(selectedActivity: ActivityViewModel?)

    fun showSelectActivityDropdown(activities: List<ActivityViewModel>)

    fun showProjectSearchTerm(searchTerm: String)

    fun showActivitySearchTerm(searchTerm: String)

    fun showClearLocationEnabled(show: Boolean)

    fun showLocationSearchTerm(searchTerm: String)

    fun showClearProjectEnabled(enabled: Boolean)

    fun showClearActivityEnabled(enabled: Boolean)

    fun showActivityDropdownErrorText(text: String?)

    fun showProjectDropdownErrorText(text: String?)

    fun showSelectActivityDropdownExpanded(show: Boolean)

    fun showSelectLocationDropdown(locations: List<LocationViewModel>)

    fun showSelectProjectDropdownExpanded(show: Boolean)

    fun showSelectLocationDropdownExpanded(show: Boolean)

    /**
     * Each permission dialog takes a visibility flag together with a nullable delegate for that
     * dialog.
     */
    fun showEnableScreenshotsMacDialog(show: Boolean, enableScreenshotsDelegate: EnableScreenshotsDelegate?)

    fun showEnableNotificationsMacDialog(show: Boolean, enableNotificationsDelegate: EnableNotificationsDelegate?)

    fun showEnableNotificationsWindowsDialog(show: Boolean, enableNotificationsDelegate: EnableNotificationsDelegate?)

    /**
     * Sleep handling and lock handling each receive their option list, selected option label and
     * dropdown expansion separately.
     */
    fun showWhenDesktopSleepsOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>)

    fun showWhenDesktopSleepsSelectedOption(selectedOption: String)

    fun showWhenDesktopLocksOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>)

    fun showWhenDesktopLocksSelectedOption(selectedOption: String)

    fun showSelectWhenDesktopSleepsDropdownExpanded(show: Boolean)

    fun showSelectWhenDesktopLocksDropdownExpanded(show: Boolean)

    /**
     * There is one badge setter and one enabled setter for each of the six settings, from clock-in
     * on launch through default project. Badges are nullable.
     */
    fun showClockInWhenAppLaunchesBadge(badge: SubscriptionBadgeUI?)

    fun showClockOutWhenAppClosesBadge(badge: SubscriptionBadgeUI?)

    fun showWhenDesktopSleepsBadge(badge: SubscriptionBadgeUI?)

    fun showWhenDesktopLocksBadge(badge: SubscriptionBadgeUI?)

    fun showDefaultActivityBadge(badge: SubscriptionBadgeUI?)

    fun showDefaultProjectBadge(badge: SubscriptionBadgeUI?)

    fun showClockInWhenAppLaunchesEnabled(enabled: Boolean)

    fun showClockOutWhenAppClosesEnabled(enabled: Boolean)

    fun showWhenDesktopSleepsEnabled(enabled: Boolean)

    fun showWhenDesktopLocksEnabled(enabled: Boolean)

    fun showDefaultActivityEnabled(enabled: Boolean)

    fun showDefaultProjectEnabled(enabled: Boolean)

    /**
     * Reminder state is split into several parts: the blocked notice, the master toggle's enabled
     * and checked states, and whether the detail options accept input.
     */
    fun showTrackTimeRemindersBlockedVisible(show: Boolean)

    fun showTrackTimeRemindersEnabled(enabled: Boolean)

    fun showTrackTimeRemindersChecked(checked: Boolean)

    fun showTrackTimeReminderOptionsEnabled(enabled: Boolean)

    /**
     * The interval arrives as a display string. Interval, time and day errors each have their own
     * visibility flag.
     */
    fun showTrackTimeReminderInterval(interval: String)

    fun showTrackTimeReminderIntervalErrorVisible(show: Boolean)

    fun showTrackTimeReminderStartTime(time: TrackTimeReminderTimeUI)

    fun showTrackTimeReminderStopTime(time: TrackTimeReminderTimeUI)

    fun showTrackTimeReminderTimeErrorVisible(show: Boolean)

    /**
     * Both parameters have defaults, so a call with no arguments passes show = false and no picker
     * view model.
     */
    fun showTrackTimeReminderTimePickerScreen(show: Boolean = false, timePicker: JTimePickerViewModel? = null)

    fun showTrackTimeReminderDays(days: List<TrackTimeReminderDayUI>)

    fun showTrackTimeReminderDaysErrorVisible(show: Boolean)

    /**
     * Opens an action dialog identified by dialogId, whose taps go to the given delegate. It is
     * closed by dismissTrackTimeRemindersAutoLaunchDialog.
     */
    fun showTrackTimeRemindersAutoLaunchDialog(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate)

    fun dismissTrackTimeRemindersAutoLaunchDialog()
}
