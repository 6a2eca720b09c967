/*
 * Builds the notifications section of the device settings screen with Compose for Desktop. Every
 * value shown is read from DeviceSettingsViewModel, and every user action is passed to one of its
 * methods, so the composables here keep no state of their own apart from the remembered dialog
 * window state. NotificationsView lays out the allow-notifications checkbox, an info banner, a
 * divider and the reminder settings. It then places three dialogs and a time picker, each
 * appearing only when the view model exposes both a visibility flag and the data it needs. The
 * reminder rows share ReminderFieldBox, ReminderLabel, ReminderDescription and two colour helpers,
 * so their enabled and error styling stays consistent.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.TrackTimeReminderTimeUI
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.ui.common.button.SegmentedControl
import io.jibble.desktopclient.ui.common.hoverable.HoverableView
import io.jibble.desktopclient.ui.common.line.Divider
import io.jibble.desktopclient.ui.common.timepicker.JTimePickerView
import io.jibble.desktopclient.ui.enablenotifications.macos.EnableNotificationsMacView
import io.jibble.desktopclient.ui.enablenotifications.macos.EnableNotificationsMacViewModel
import io.jibble.desktopclient.ui.enablenotifications.windows.EnableNotificationsWindowsView
import io.jibble.desktopclient.ui.enablenotifications.windows.EnableNotificationsWindowsViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.enabledColor
import io.jibble.desktopclient.utils.errorColor
import java.awt.event.KeyEvent.VK_ESCAPE
import org.koin.compose.koinInject

/**
 * The ColumnScope receiver lets this emit its rows straight into the caller's column. The window
 * is passed to each dialog and to the time picker, where the enable-notifications dialogs use it
 * as the parent when computing their position.
 */
@Composable
fun ColumnScope.NotificationsView(
    viewModel: DeviceSettingsViewModel,
    window: ComposeWindow,
) {
    Row(
        modifier = Modifier.padding(start = 0.dp, end = 0.dp, bottom = 24.dp, top = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The new checked value from the callback is ignored. toggleNotifications decides the
        // outcome, and the box only changes once notificationsChecked changes in the view model.
        Checkbox(
            checked = viewModel.notificationsChecked,
            onCheckedChange = { viewModel.toggleNotifications() },
            modifier = Modifier
                .size(32.dp)
                .padding(end = 12.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = JibbleTheme.colors.green,
            ),
        )

        Text(
            text = stringResource(resource = R.strings.notifications_settings_allow_notifications),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.body1,
        )
    }

    // Modifier order matters here. The first padding gives a 24dp gap outside the grey background,
    // and the second gives 16dp of space inside it.
    Row(
        modifier = Modifier
            .padding(bottom = 24.dp)
            .background(
                color = JibbleTheme.colors.graySnow,
                shape = RoundedCornerShape(8.dp),
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // size(32) followed by end padding 8 leaves 24dp of width for the icon inside a 32dp slot.
        Image(
            painter = painterResource(R.images.ic_info_circle),
            contentDescription = "info-circle",
            modifier = Modifier.size(32.dp).padding(end = 8.dp),
        )

        Text(
            text = stringResource(resource = R.strings.notifications_settings_description),
            style = Font.jibbleTypography.body1,
        )
    }

    Divider()

    TrackTimeRemindersView(viewModel = viewModel)

    // The dialogs below are always composed. Each one hides itself or returns early according to
    // view model state, so placing them here adds nothing to the layout when they are closed.
    EnableNotificationsMacDialog(
        viewModel = viewModel,
        window = window,
    )

    EnableNotificationsWindowsDialog(
        viewModel = viewModel,
        window = window,
    )

    TrackTimeRemindersAutoLaunchDialog(
        viewModel = viewModel,
        window = window,
    )

    // The picker appears only when the flag is set and the picker view model is non-null. A set
    // flag with a null picker shows nothing.
    if (viewModel.trackTimeReminderTimePickerScreenVisible) {
        viewModel.trackTimeReminderTimePicker?.let { picker ->
            JTimePickerView(
                viewModel = picker,
                window = window,
            )
        }
    }
}

/**
 * Shows the auto-launch action dialog at a fixed 440 by 270dp. It needs both the visibility flag
 * and a parameters holder, and it returns without emitting anything if either is missing.
 */
@Composable
private fun TrackTimeRemindersAutoLaunchDialog(
    viewModel: DeviceSettingsViewModel,
    window: ComposeWindow,
) {
    if (!viewModel.trackTimeRemindersAutoLaunchDialogVisible) {
        return
    }

    val parameters = viewModel.trackTimeRemindersAutoLaunchDialogParametersHolder ?: return

    // The dialog's view model is resolved from Koin using the holder from DeviceSettingsViewModel
    // as its injection parameters.
    val actionDialogViewModel: ActionDialogViewModel = koinInject(parameters = { parameters })

    ActionDialogView(
        viewModel = actionDialogViewModel,
        window = window,
        size = DpSize(width = 440.dp, height = 270.dp),
    )
}

/**
 * Lays out the reminder master checkbox, followed by the interval, start time, stop time, an
 * optional order error and the weekday choices, in that order.
 */
@Composable
private fun TrackTimeRemindersView(viewModel: DeviceSettingsViewModel) {
    Row(
        modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The hover text is switched on by trackTimeRemindersBlockedVisible. This flag is separate
        // from trackTimeRemindersEnabled, which controls whether the checkbox can be clicked.
        HoverableView(
            text = stringResource(resource = R.strings.notifications_settings_track_time_reminders_notifications_disabled),
            enabled = viewModel.trackTimeRemindersBlockedVisible,
        ) {
            // This checkbox follows trackTimeRemindersEnabled, while every option below it follows
            // trackTimeReminderOptionsEnabled. The two can therefore differ.
            Checkbox(
                checked = viewModel.trackTimeRemindersChecked,
                onCheckedChange = { viewModel.toggleTrackTimeReminders() },
                modifier = Modifier
                    .size(32.dp)
                    .padding(end = 12.dp),
                enabled = viewModel.trackTimeRemindersEnabled,
                colors = CheckboxDefaults.colors(
                    checkedColor = JibbleTheme.colors.green,
                ),
            )
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(resource = R.strings.notifications_settings_track_time_reminders_title),
                color = reminderLabelColor(enabled = viewModel.trackTimeRemindersEnabled),
                style = Font.jibbleTypography.h5,
            )

            Text(
                text = stringResource(resource = R.strings.notifications_settings_track_time_reminders_description),
                color = JibbleTheme.colors.grayBlack60,
                style = Font.jibbleTypography.body1,
            )
        }
    }

    ReminderIntervalView(viewModel = viewModel)

    // The start and stop rows share one composable. The boundary value tells the view model which
    // of the two times to open in the picker or to change the am/pm of.
    ReminderTimeView(
        title = stringResource(resource = R.strings.notifications_settings_reminder_start_title),
        time = viewModel.trackTimeReminderStartTime,
        boundary = DeviceSettingsInteractor.Companion.TrackTimeReminderBoundary.START,
        viewModel = viewModel,
    )

    ReminderTimeView(
        title = stringResource(resource = R.strings.notifications_settings_reminder_stop_title),
        time = viewModel.trackTimeReminderStopTime,
        boundary = DeviceSettingsInteractor.Companion.TrackTimeReminderBoundary.STOP,
        viewModel = viewModel,
    )

    // A single error line covering both times is shown under the stop row. It is always drawn in
    // the error colour.
    if (viewModel.trackTimeReminderTimeErrorVisible) {
        ReminderDescription(
            text = stringResource(resource = R.strings.notifications_settings_reminder_time_order_error),
            errorVisible = true,
        )
    }

    ReminderDaysView(viewModel = viewModel)
}

/**
 * The interval row: a label and description on the left fill the free width through weight(1f),
 * and a bordered number field with a unit label sits on the right.
 */
@Composable
private fun ReminderIntervalView(viewModel: DeviceSettingsViewModel) {
    val enabled = viewModel.trackTimeReminderOptionsEnabled

    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ReminderLabel(
                text = stringResource(resource = R.strings.notifications_settings_reminder_interval_title),
                enabled = enabled,
            )

            ReminderDescription(
                text = stringResource(resource = R.strings.notifications_settings_reminder_interval_description),
                errorVisible = viewModel.trackTimeReminderIntervalErrorVisible,
            )
        }

        ReminderFieldBox(
            enabled = enabled,
            errorVisible = viewModel.trackTimeReminderIntervalErrorVisible,
        ) {
            // Each keystroke sends the raw string to changeTrackTimeReminderInterval, and
            // commitTrackTimeReminderInterval runs when focus leaves. Parsing and validation
            // therefore happen in the view model, which reports problems through
            // trackTimeReminderIntervalErrorVisible.
            ReminderNumberField(
                value = viewModel.trackTimeReminderInterval,
                enabled = enabled,
                width = 40.dp,
                onValueChange = { viewModel.changeTrackTimeReminderInterval(it) },
                onFocusLost = { viewModel.commitTrackTimeReminderInterval() },
            )

            Text(
                text = stringResource(resource = R.strings.notifications_settings_reminder_interval_unit),
                color = JibbleTheme.colors.grayBlack40,
                style = Font.jibbleTypography.h5,
            )
        }
    }
}

/**
 * Shows a time as hour, colon and minute text inside a clickable box, which opens the picker for
 * the given boundary. An am/pm switch follows only when the time carries a meridiem.
 */
@Composable
private fun ReminderTimeView(
    title: String,
    time: TrackTimeReminderTimeUI,
    boundary: DeviceSettingsInteractor.Companion.TrackTimeReminderBoundary,
    viewModel: DeviceSettingsViewModel,
) {
    val enabled = viewModel.trackTimeReminderOptionsEnabled

    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ReminderLabel(
            text = title,
            enabled = enabled,
            modifier = Modifier.weight(1f),
        )

        ReminderFieldBox(
            enabled = enabled,
            onClick = { viewModel.openTrackTimeReminderTimePicker(boundary) },
        ) {
            Text(
                text = time.hour,
                color = reminderValueColor(enabled = enabled),
                style = Font.jibbleTypography.h5,
            )

            Text(
                text = ":",
                modifier = Modifier.padding(horizontal = 4.dp),
                color = reminderValueColor(enabled = enabled),
                style = Font.jibbleTypography.h5,
            )

            Text(
                text = time.minute,
                color = reminderValueColor(enabled = enabled),
                style = Font.jibbleTypography.h5,
            )
        }

        // A null meridiem means no switch is drawn, and the row ends at the time box.
        time.meridiem?.let { meridiem ->
            Spacer(modifier = Modifier.width(8.dp))

            // The options are the literal strings "am" and "pm". The highlight depends on meridiem
            // matching one of them, and the chosen string is passed to the view model unchanged
            // along with the boundary.
            SegmentedControl(
                options = listOf("am", "pm"),
                selectedOption = meridiem,
                modifier = Modifier.width(104.dp),
                enabled = enabled,
                cornerRadius = 8.dp,
                textStyle = Font.jibbleTypography.h5,
                contentPadding = PaddingValues(vertical = 9.dp),
                onOptionSelected = { option ->
                    viewModel.selectTrackTimeReminderMeridiem(boundary, option)
                },
            )
        }
    }
}

/**
 * Lays out the weekday checkboxes in a FlowRow, so they wrap onto further lines when the window is
 * narrow. The description turns to the error colour when trackTimeReminderDaysErrorVisible is set.
 */
@Composable
private fun ReminderDaysView(viewModel: DeviceSettingsViewModel) {
    val enabled = viewModel.trackTimeReminderOptionsEnabled

    Column(
        modifier = Modifier.padding(top = 8.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ReminderLabel(
            text = stringResource(resource = R.strings.notifications_settings_reminder_days_title),
            enabled = enabled,
        )

        ReminderDescription(
            text = stringResource(resource = R.strings.notifications_settings_reminder_days_description),
            errorVisible = viewModel.trackTimeReminderDaysErrorVisible,
        )

        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // One checkbox is drawn per entry, in the order the view model supplies. Toggling
            // identifies the day by dayOfWeek rather than by its position or displayed name.
            viewModel.trackTimeReminderDays.forEach { day ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = day.checked,
                        onCheckedChange = { viewModel.toggleTrackTimeReminderDay(day.dayOfWeek) },
                        modifier = Modifier.size(32.dp).padding(end = 8.dp),
                        enabled = enabled,
                        colors = CheckboxDefaults.colors(
                            checkedColor = JibbleTheme.colors.green,
                        ),
                    )

                    Text(
                        text = day.name,
                        color = reminderLabelColor(enabled = enabled),
                        style = Font.jibbleTypography.body1,
                    )
                }
            }
        }
    }
}

/**
 * A 40dp-high rounded box whose border turns to the error colour when errorVisible is set. It
 * accepts clicks only when an onClick is given and enabled is true.
 */
@Composable
private fun ReminderFieldBox(
    enabled: Boolean,
    errorVisible: Boolean = false,
    onClick: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit,
) {
    val shape = RoundedCornerShape(8.dp)
    val normalBorderColor = enabledColor(
        enabled = enabled,
        ifEnabled = JibbleTheme.colors.grayBlack20,
        ifDisabled = JibbleTheme.colors.grayBlack30,
    )
    val backgroundColor = enabledColor(
        enabled = enabled,
        ifEnabled = JibbleTheme.colors.surface,
        ifDisabled = JibbleTheme.colors.grayBlack5,
    )

    // With a null onClick, a plain Modifier is used, so the box neither reacts to clicks nor shows
    // click feedback.
    val clickable = if (onClick != null) {
        Modifier.clickable(enabled = enabled, onClick = onClick)
    } else {
        Modifier
    }

    // clickable comes after background and border but before the horizontal padding. The click
    // area therefore covers the whole box, padding included.
    Row(
        modifier = Modifier
            .height(40.dp)
            .background(color = backgroundColor, shape = shape)
            .border(
                width = 1.dp,
                color = errorColor(
                    visible = errorVisible,
                    fallback = normalBorderColor,
                ),
                shape = shape,
            )
            .then(clickable)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * A single-line, centred text field that applies no filtering of its own. Every edit goes to
 * onValueChange, and onFocusLost handles the commit.
 */
@Composable
private fun ReminderNumberField(
    value: String,
    enabled: Boolean,
    width: Dp,
    onValueChange: (String) -> Unit,
    onFocusLost: () -> Unit,
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.width(width).onFocusChanged { focusState ->
            if (!focusState.isFocused) {
                // This runs on any focus callback reporting not focused, not only on a change from
                // focused to unfocused. The commit may therefore be called more than once.
                onFocusLost()
            }
        },
        enabled = enabled,
        readOnly = false,
        textStyle = Font.jibbleTypography.h5.copy(
            color = reminderValueColor(enabled = enabled),
            textAlign = TextAlign.Center,
        ),
        singleLine = true,
        cursorBrush = SolidColor(JibbleTheme.colors.orange),
    )
}

@Composable
private fun ReminderLabel(
    text: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = reminderLabelColor(enabled = enabled),
        style = Font.jibbleTypography.body1,
    )
}

/**
 * Secondary text that is grey by default. errorVisible switches it to the error colour while
 * keeping the same text.
 */
@Composable
private fun ReminderDescription(
    text: String,
    errorVisible: Boolean = false,
) {
    Text(
        text = text,
        color = errorColor(
            visible = errorVisible,
            fallback = JibbleTheme.colors.grayBlack60,
        ),
        style = Font.jibbleTypography.body2,
    )
}

/**
 * Disabled labels use grayBlack60, one shade darker than the grayBlack40 used for disabled values
 * in reminderValueColor.
 */
@Composable
private fun reminderLabelColor(enabled: Boolean) = enabledColor(
    enabled = enabled,
    ifEnabled = JibbleTheme.colors.black,
    ifDisabled = JibbleTheme.colors.grayBlack60,
)

@Composable
private fun reminderValueColor(enabled: Boolean) = enabledColor(
    enabled = enabled,
    ifEnabled = JibbleTheme.colors.black,
    ifDisabled = JibbleTheme.colors.grayBlack40,
)

/**
 * Builds the macOS enable-notifications dialog at 440 by 450dp. No window exists until the view
 * model provides a parameters holder, and after that the visible flag shows or hides it.
 */
@Composable
private fun EnableNotificationsMacDialog(
    viewModel: DeviceSettingsViewModel,
    window: ComposeWindow,
) {
    val parameters = viewModel.enableNotificationsMacParametersHolder ?: return
    val height = 450.dp
    val size = DpSize(width = 440.dp, height = height)

    // The close button and the Escape key both call closeEnableNotificationsView, which the
    // Windows dialog uses as well.
    DialogWindow(
        onCloseRequest = { viewModel.closeEnableNotificationsView() },
        state = remember(viewModel.enableNotificationsMacDialogVisible) {
            // The state is remembered with the visibility flag as its key. Each time the flag
            // flips, the position is recomputed from the parent window's current location.
            DialogState(
                position = calculateDialogPosition(
                    parent = window,
                    size = size,
                ),
                size = size,
            )
        },
        visible = viewModel.enableNotificationsMacDialogVisible,
        title = stringResource(resource = R.strings.enable_notifications_mac_title),
        resizable = false,
        onKeyEvent = { keyEvent ->
            handleEscPress(
                keyEvent = keyEvent,
                onCloseRequest = viewModel::closeEnableNotificationsView,
            )
        },
    ) {
        // The dialog's view model is resolved inside the dialog content from Koin, using the
        // holder as its parameters.
        val enableNotificationsMacViewModel: EnableNotificationsMacViewModel =
            koinInject(parameters = { parameters })

        EnableNotificationsMacView(viewModel = enableNotificationsMacViewModel)
    }
}

/**
 * The Windows counterpart of the macOS dialog, differing only in its 350dp height, title,
 * parameters holder, visibility flag and content view.
 */
@Composable
private fun EnableNotificationsWindowsDialog(
    viewModel: DeviceSettingsViewModel,
    window: ComposeWindow,
) {
    val parameters = viewModel.enableNotificationsWindowsParametersHolder ?: return
    val height = 350.dp
    val size = DpSize(width = 440.dp, height = height)

    DialogWindow(
        onCloseRequest = { viewModel.closeEnableNotificationsView() },
        state = remember(viewModel.enableNotificationsWindowsDialogVisible) {
            DialogState(
                position = calculateDialogPosition(
                    parent = window,
                    size = size,
                ),
                size = size,
            )
        },
        visible = viewModel.enableNotificationsWindowsDialogVisible,
        title = stringResource(resource = R.strings.enable_notifications_windows_title),
        resizable = false,
        onKeyEvent = { keyEvent ->
            handleEscPress(
                keyEvent = keyEvent,
                onCloseRequest = viewModel::closeEnableNotificationsView,
            )
        },
    ) {
        val enableNotificationsWindowsViewModel: EnableNotificationsWindowsViewModel =
            koinInject(parameters = { parameters })

        EnableNotificationsWindowsView(viewModel = enableNotificationsWindowsViewModel)
    }
}

/**
 * Escape (code point 27) on key down closes the dialog. Every key counts as handled.
 */
private fun handleEscPress(keyEvent: KeyEvent, onCloseRequest: () -> Unit): Boolean {
    if (keyEvent.type == KeyEventType.KeyDown && keyEvent.utf16CodePoint == VK_ESCAPE) {
        onCloseRequest()
    }
    return true
}
