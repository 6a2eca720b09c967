/*
 * Draws the card for the last time entry, and every part of it is driven by flags and values read
 * from LastTimeEntryViewModel. LastTimeEntryWidgetView builds the timer row, the add-entry button
 * and a progress indicator, then adds each dialog whose flag is on. Most dialog view models come
 * from Koin, using a parameters holder that the view model stores. Clicks only call view model
 * methods, and the UI redraws when the view model's state changes. On first composition the widget
 * loads data and registers a JVM shutdown hook that reports app shutdown to the view model.
 */
package io.jibble.desktopclient.ui.lastTimeEntryWidget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.ui.devicesettings.DeviceSettingsView
import io.jibble.desktopclient.ui.enablescreenshots.macos.EnableScreenshotsMacView
import io.jibble.desktopclient.ui.enablescreenshots.macos.EnableScreenshotsMacViewModel
import io.jibble.desktopclient.ui.enablescreenshots.windows.EnableScreenshotsWindowsView
import io.jibble.desktopclient.ui.enablescreenshots.windows.EnableScreenshotsWindowsViewModel
import io.jibble.desktopclient.ui.timeentrydetailsdialog.TimeEntryDetailsView
import io.jibble.desktopclient.ui.timeentrydetailsdialog.TimeEntryDetailsViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.toColor

import org.koin.compose.koinInject

@Composable
fun ColumnScope.LastTimeEntryWidgetView(viewModel: LastTimeEntryViewModel, window: ComposeWindow) {
    // The Box is made focusable and holds both the visible column and the one-time LaunchedEffect
    // below, so the effect shares the widget's place in composition.
    Box(Modifier.focusable(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxWidth().background(JibbleTheme.colors.surface)
                .border(1.dp, JibbleTheme.colors.surface, RoundedCornerShape(8.dp)).padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TimerActionView(viewModel)
            AddTimeEntryButtonView(viewModel)

            // The weighted Spacer takes all free width in the Row, which pushes the small
            // indicator to the right edge.
            if (viewModel.clockInAutomaticallyProgressIndicatorVisible) {
                Row(Modifier, Arrangement.Start, Alignment.Top) {
                    Spacer(Modifier.weight(1f))
                    smallProgressIndicator()
                }
            }

            // Both the flag and a non-null holder are needed; if the flag is true but the holder
            // is null, nothing is drawn.
            if (viewModel.clockInDetailsDialogVisible) {
                viewModel.clockInDetailsDialogParametersHolder?.let {
                    // The parameters lambda returns the stored holder as it is, so Koin builds the
                    // details view model from exactly what LastTimeEntryViewModel prepared.
                    TimeEntryDetailsView(
                        koinInject<TimeEntryDetailsViewModel>(parameters = {
                            it
                        }), window, addCurrentTimeIfEntered = true
                    )
                }
            }
            // The three action dialogs follow one pattern, each with its own visible flag and
            // holder, so more than one can be composed at once if several flags are on.
            if (viewModel.setDefaultValuesActionDialog.visible) {
                viewModel.setDefaultValuesActionDialog.parametersHolder?.let { dialogParams ->
                    ActionDialogView(
                        koinInject<ActionDialogViewModel>(parameters = { dialogParams }), window
                    )
                }
            }
            if (viewModel.screenshotSettingsActionDialog.visible) {
                viewModel.screenshotSettingsActionDialog.parametersHolder?.let { dialogParams ->
                    ActionDialogView(
                        koinInject<ActionDialogViewModel>(parameters = { dialogParams }), window
                    )
                }
            }
            if (viewModel.notEnoughDiskSpaceActionDialog.visible) {
                viewModel.notEnoughDiskSpaceActionDialog.parametersHolder?.let { dialogParams ->
                    ActionDialogView(
                        koinInject<ActionDialogViewModel>(parameters = { dialogParams }), window
                    )
                }
            }
            // The helpers below check their own conditions, so calling them every time is harmless
            // when they have nothing to show.
            DeviceSettingsDialog(viewModel, window)
            // The Windows and Mac screenshot dialogs read the same parameters holder; only their
            // separate visibility flags decide which window is actually shown.
            EnableScreenshotsWindowsView(viewModel, window)
            EnableScreenshotsMacView(viewModel, window)
            ErrorAlertView(viewModel)
        }
        // Because the key is a constant, the block runs once when the widget enters composition
        // and is not restarted by recomposition.
        LaunchedEffect("onCreate") {
            viewModel.loadData()
            // The hook is a plain Thread that the JVM starts during shutdown, off the UI thread.
            Runtime.getRuntime().addShutdownHook(
                Thread {
                    // This runs on the shutdown hook thread, not the Compose thread.
                    viewModel.appShutdownDetected()
                }
            )
        }
    }
}

@Composable
private fun ColumnScope.TimerActionView(viewModel: LastTimeEntryViewModel) {
    // The info row comes first, then the loading indicator, then the chips row, and last the
    // clock-in hint, all stacked in the caller's column.
    Row(
        Modifier,
        Arrangement.spacedBy(8.dp),
        Alignment.CenterVertically,

        ) {
        LastTimeEntryInfoView(viewModel)
    }
    if (viewModel.loadingLastTimeEntryIndicatorVisible) {
        smallProgressIndicator()
    }
    Row(Modifier.padding(top = 16.dp), Arrangement.Start, Alignment.Top) {
        // The activity chip is drawn only when an activity exists; its visibility is a separate
        // flag passed into the chip.
        viewModel.timeEntryActivity?.let {
            activityChip(
                it.name,
                it.color.toColor(),
                viewModel.activityVisible
            )
        }
        // This 16 dp gap is always added, even when one or both chips are missing.
        Spacer(Modifier.width(16.dp))
        viewModel.timeEntryProjectName?.let {
            projectChip(
                it,
                viewModel.projectVisible
            )
        }
    }

    // This hint uses the same flag as the clock-in icon, so the text and the icon appear together.
    if (viewModel.clockInIconVisible) {
        Text(
            text = stringResource(R.strings.last_time_entry_click_to_clock_in),
            color = JibbleTheme.colors.dusk75,
            style = Font.jibbleTypography.body1,
        )
    }
}

@Composable
private fun RowScope.LastTimeEntryInfoView(viewModel: LastTimeEntryViewModel) {
    // The weighted inner Row takes the leftover width, so the action icons that follow stay
    // against the right edge. The texts use weight with fill = false, so they can shrink to fit
    // without being stretched.
    Row(Modifier.weight(1f), Arrangement.Start, Alignment.Top) {
        if (viewModel.noTimeEntryVisible) {
            Text(
                text = stringResource(R.strings.last_time_entry_no_time_entry),
                modifier = Modifier.align(Alignment.CenterVertically).weight(1f, fill = false),
                style = Font.jibbleTypography.body1
            )
        }
        // The time needs both the flag and a non-null value.
        if (viewModel.timeVisible) {
            viewModel.time?.let { time ->
                Text(
                    text = time,
                    modifier = Modifier.weight(1f, fill = false),
                    style = Font.jibbleTypography.h2,
                )
            }
        }
        if (viewModel.clockOutTextVisible) {
            Text(
                text = stringResource(R.strings.last_time_entry_last_out, (viewModel.clockOutDateTime) ?: ""),
                modifier = Modifier.weight(1f, fill = false),
                style = Font.jibbleTypography.h3,
            )
        }
        // The 8 dp gap is added only together with the indicator, so there is no dangling space
        // when it is hidden.
        if (viewModel.screenshotIndicatorVisible) {
            Spacer(Modifier.width(8.dp))
            ScreenshotIndicatorViewVisible()
        }
    }

    // Each action icon has its own independent flag, so any mix of them can show side by side, in
    // this fixed order.
    if (viewModel.clockInIconVisible) {
        ClockInImageView(viewModel)
    }
    if (viewModel.changeActivityIconVisible) {
        SwitchActivityImageView(viewModel)
    }
    // This indicator sits between the change-activity icon and the break icons, taking their place
    // while breaks load.
    if (viewModel.loadingBreaksVisible) {
        smallProgressIndicator()
    }
    if (viewModel.startBreakIconVisible) {
        StartBreakImageView(viewModel)
    }
    if (viewModel.endBreakIconVisible) {
        EndBreakImageView(viewModel)
    }
    if (viewModel.clockOutIconVisible) {
        ClockOutImageView(viewModel)
    }

}

@Composable
private fun RowScope.ScreenshotIndicatorViewVisible() {
    Image(
        painter = painterResource(R.images.ic_screenshots_active),
        contentDescription = "screenshot-active",
        modifier = Modifier.size(32.dp)
    )
}

@Composable
private fun AddTimeEntryButtonView(viewModel: LastTimeEntryViewModel) {
    if (viewModel.addTimeEntryButtonVisible) {
        // The top padding is outside the Box, so it separates the button from the timer content
        // above it.
        Box(Modifier.fillMaxWidth().padding(top = 20.dp), contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.strings.timer_action_add_time_entry),
                color = JibbleTheme.colors.veryDarkBlue,
                textAlign = TextAlign.Center,
                style = Font.jibbleTypography.h6,
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .border(
                        1.dp,
                        JibbleTheme.colors.borderDusk50,
                        RoundedCornerShape(20.dp)
                    )
                    .clickable { viewModel.addTimeEntry() }
                    .padding(8.dp),
            )
        }
    }
}

@Composable
private fun RowScope.ClockInImageView(viewModel: LastTimeEntryViewModel) {
    // The 42 dp circle clip comes before clickable, so the click ripple stays inside the circle.
    // This icon sends the value 1 to clockAction.
    Image(
        painter = painterResource(R.images.ic_clock_in),
        contentDescription = "clock-in",
        modifier = Modifier.size(42.dp).clip(CircleShape)
            .clickable { viewModel.clockAction(1) }
    )
}

@Composable
private fun RowScope.ClockOutImageView(viewModel: LastTimeEntryViewModel) {
    // This icon sends the value 0 to clockAction; otherwise it works like the clock-in icon.
    Image(
        painter = painterResource(R.images.ic_clock_out),
        contentDescription = "clock-out",
        modifier = Modifier.size(42.dp).clip(CircleShape)
            .clickable { viewModel.clockAction(0) }
    )
}

@Composable
private fun RowScope.EndBreakImageView(viewModel: LastTimeEntryViewModel) {
    // This icon sends the value 4 to clockAction.
    Image(
        painter = painterResource(R.images.ic_end_break),
        contentDescription = "end-break",
        modifier = Modifier.size(42.dp).clip(CircleShape)
            .clickable { viewModel.clockAction(4) }
    )
}

@Composable
private fun RowScope.StartBreakImageView(viewModel: LastTimeEntryViewModel) {
    // This icon sends the value 3 to clockAction.
    Image(
        painter = painterResource(R.images.ic_start_break),
        contentDescription = "start-break",
        modifier = Modifier.size(42.dp).clip(CircleShape)
            .clickable { viewModel.clockAction(3) }
    )
}

@Composable
private fun RowScope.SwitchActivityImageView(viewModel: LastTimeEntryViewModel) {
    // This icon sends the value 2 to clockAction.
    Image(
        painter = painterResource(R.images.ic_change_activity),
        contentDescription = "change-activity",
        modifier = Modifier.size(42.dp).clip(CircleShape)
            .clickable { viewModel.clockAction(2) }
    )
}

@Composable
private fun DeviceSettingsDialog(
    viewModel: LastTimeEntryViewModel,
    window: ComposeWindow
) {
    if (viewModel.deviceSettingsActionDialog.visible) {
        viewModel.deviceSettingsActionDialog.parametersHolder?.let {
            // Unlike the other dialogs, DeviceSettingsView receives the holder directly instead of
            // a view model resolved from Koin.
            DeviceSettingsView(
                deviceSettingsParametersHolder = it,
                window = window,
                closeDeviceSettings = remember (viewModel) { { viewModel.closeDeviceSettings() } }
            )
        }
    }
}

@Composable
private fun EnableScreenshotsWindowsView(viewModel: LastTimeEntryViewModel, window: ComposeWindow) {
    // The dialog window is composed whenever a holder exists, and the visible flag then decides
    // whether it is shown.
    viewModel.enableScreenshotsParametersHolder?.let {
        // For example, a 440 by 420 dp size is passed both to the dialog state and to
        // calculateDialogPosition on the main window, so the position is worked out for the real
        // dialog size.
        val dialogSize = DpSize(440.dp, 420.dp)
        DialogWindow(
            onCloseRequest = remember (viewModel) { { viewModel.closeEnableScreenshotsView() } },
            state = DialogState(
                position = window.calculateDialogPosition(dialogSize),
                size = dialogSize
            ),
            visible = viewModel.enableScreenshotsDialogWindowsVisible,
            title = stringResource(R.strings.enable_screenshots_title),
            undecorated = false,
            transparent = false,
            resizable = false,
            onKeyEvent = remember (viewModel) { viewModel::onKeyEvent }
        ) {
            // The Koin parameters lambda hands over the same holder that was checked above.
            EnableScreenshotsWindowsView(
                koinInject<EnableScreenshotsWindowsViewModel>(
                    parameters = {
                        it
                    }
                )
            )
        }
    }
}

@Composable
private fun EnableScreenshotsMacView(viewModel: LastTimeEntryViewModel, window: ComposeWindow) {
    // This matches the Windows version except for its visibility flag, its title and its view
    // model type.
    viewModel.enableScreenshotsParametersHolder?.let {
        val dialogSize = DpSize(440.dp, 420.dp)
        // Closing either screenshot dialog calls the same closeEnableScreenshotsView method.
        DialogWindow(
            onCloseRequest = remember (viewModel) { { viewModel.closeEnableScreenshotsView() } },
            state = DialogState(
                position = window.calculateDialogPosition(dialogSize),
                size = dialogSize
            ),
            visible = viewModel.enableScreenshotsDialogMacVisible,
            title = stringResource(R.strings.enable_screenshots_mac_title),
            undecorated = false,
            transparent = false,
            resizable = false,
            onKeyEvent = remember (viewModel) { viewModel::onKeyEvent }
        ) {
            // The holder from the enclosing let is passed unchanged to Koin to build the Mac view
            // model.
            EnableScreenshotsMacView(
                koinInject<EnableScreenshotsMacViewModel>(
                    parameters = {
                        it
                    }
                )
            )
        }
    }
}
