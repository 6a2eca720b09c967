/*
 * Refreshes the launch-on-OS-start option and offers a localized dialog prompting the user to
 * enable it for track time reminders, unless it is already enabled.
 */
package io.jibble.desktopclient.logic.devicesettings

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.ActionDialogUI

internal suspend fun DeviceSettingsInteractor.presentTrackTimeRemindersAutoLaunchDialogSteps() {

    // Loading and presenting run before the early return, so the launch option is presented even
    // when no dialog follows.
    loadLaunchOnOSStartEnabled()
    presentLaunchWhenOSStarts()

    // Don't show dialog if launch on OS Start is already checked.
    if (launchOnOSStartChecked) return

    val title = R.strings.track_time_reminders_auto_launch_title.desc().localized()
    val description = R.strings.track_time_reminders_auto_launch_description.desc().localized()
    val positiveButtonText = R.strings.track_time_reminders_auto_launch_action.desc().localized()
    val negativeButtonText = R.strings.auto_launch_not_now.desc().localized()
    val dialogUI = ActionDialogUI(title, description, positiveButtonText, negativeButtonText)
    // When viewModel is null, no dialog is shown.
    viewModel?.showTrackTimeRemindersAutoLaunchDialog("TrackTimeRemindersAutoLaunch", dialogUI, this)
}
