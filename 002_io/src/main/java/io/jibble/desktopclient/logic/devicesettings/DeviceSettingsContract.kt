/*
 * Declares the display side of the device settings screen, where each method pushes one piece of
 * state to the implementer. That state can be a checkbox mark, a dropdown's option list or
 * expanded flag, a selected value, a search term, error text, a subscription badge or an enabled
 * flag. The interface holds no state of its own, so every value the screen shows arrives as an
 * argument of these calls.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacDelegate
import io.jibble.desktopclient.utils.error.ErrorBag

interface DeviceSettingsContract {
    fun showClockInWhenAppLaunchesChecked(show: Boolean)
    fun showClockOutWhenAppClosesChecked(show: Boolean)
    fun showLaunchWhenOSStartsChecked(show: Boolean)
    /**
     * Unlike the Boolean setters around it, this one hands over a
     * LaunchOnStartInstructionsMacDelegate, so the implementer receives an object to work with
     * instead of a flag.
     */
    fun showLaunchOnOSStartMacOsInstructions(launchOnStartInstructionsMacDelegate: LaunchOnStartInstructionsMacDelegate)
    fun showClockOutWhenAppClosesText(clockOutWhenAppClosesText: String)
    fun presentError(errorBag: ErrorBag)
    fun showMessage(message: String)
    fun showProjectRequiredErrorVisible(show: Boolean)
    fun showActivityRequiredErrorVisible(show: Boolean)
    fun showSelectProjectDropdown(projects: List<ProjectViewModel>)
    fun showSelectedProject(selectedProject: String)
    /**
     * This is the only selection setter with a nullable argument; the project and location
     * versions take a plain String.
     */
    fun showSelectedActivity(selectedActivity: ActivityViewModel?)
    fun showSelectActivityDropdown(activities: List<ActivityViewModel>)
    fun showProjectSearchTerm(searchTerm: String)
    fun showActivitySearchTerm(searchTerm: String)
    fun showClearLocationEnabled(isEnabled: Boolean)
    fun showLocationSearchTerm(searchTerm: String)
    fun showClearProjectEnabled(enabled: Boolean)
    fun showClearActivityEnabled(enabled: Boolean)
    fun showActivityDropdownErrorText(text: String)
    fun showProjectDropdownErrorText(text: String)
    fun showSelectActivityDropdownExpanded(expanded: Boolean)
    fun showSelectLocationDropdown(locations: List<LocationViewModel>)
    fun showSelectedLocation(selectedLocation: String)
    fun showSelectProjectDropdownExpanded(expanded: Boolean)
    fun showSelectLocationDropdownExpanded(expanded: Boolean)
    fun showScreenshotsChecked(show: Boolean)
    /**
     * Each dialog setter pairs a visibility flag with a delegate, and both notification dialogs,
     * macOS and Windows, take the same EnableNotificationsDelegate type.
     */
    fun showEnableScreenshotsMacDialog(
        show: Boolean,
        enableScreenshotsDelegate: EnableScreenshotsDelegate
    )
    fun showEnableNotificationsMacDialog(
        show: Boolean,
        enableNotificationsDelegate: EnableNotificationsDelegate
    )
    fun showNotificationsChecked(show: Boolean)
    fun showEnableNotificationsWindowsDialog(
        show: Boolean,
        enableNotificationsDelegate: EnableNotificationsDelegate
    )
    /**
     * Options and the current choice arrive through separate calls, and the choice comes as a
     * String rather than as a WhenDesktopSleepsOrLocksItemViewModel.
     */
    fun showWhenDesktopSleepsOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>)
    fun showWhenDesktopSleepsSelectedOption(whenDesktopSleepsSelectedOption: String)
    fun showWhenDesktopLocksOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>)
    fun showWhenDesktopLocksSelectedOption(whenDesktopLocksSelectedOption: String)
    fun showSelectWhenDesktopSleepsDropdownExpanded(expanded: Boolean)
    fun showSelectWhenDesktopLocksDropdownExpanded(expanded: Boolean)
    /**
     * Six settings get a SubscriptionBadgeUI here, and each has a matching enabled setter below
     * for the same setting.
     */
    fun showClockInWhenAppLaunchesBadge(clockInWhenAppLaunchesBadge: SubscriptionBadgeUI)
    fun showClockOutWhenAppClosesBadge(clockOutWhenAppClosesBadge: SubscriptionBadgeUI)
    fun showWhenDesktopSleepsBadge(whenDesktopSleepsBadgeUI: SubscriptionBadgeUI)
    fun showWhenDesktopLocksBadge(whenDesktopLocksBadgeUI: SubscriptionBadgeUI)
    fun showDefaultActivityBadge(defaultActivityBadge: SubscriptionBadgeUI)
    fun showDefaultProjectBadge(defaultProjectBadge: SubscriptionBadgeUI)

    fun showClockInWhenAppLaunchesEnabled(enabled: Boolean)
    fun showClockOutWhenAppClosesEnabled(enabled: Boolean)
    fun showWhenDesktopSleepsEnabled(enabled: Boolean)
    fun showWhenDesktopLocksEnabled(enabled: Boolean)
    fun showDefaultActivityEnabled(enabled: Boolean)
    fun showDefaultProjectEnabled(enabled: Boolean)
}
