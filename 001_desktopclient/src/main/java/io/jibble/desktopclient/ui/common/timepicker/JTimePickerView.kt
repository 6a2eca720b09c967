/*
 * Shows a modal time-picker dialog over a desktop Compose window, with all data and behaviour
 * coming from a JTimePickerViewModel. JTimePickerView opens an undecorated, fixed-size
 * DialogWindow positioned from the parent window and asks the view model to load its data once.
 * The content reads view-model flags, hour and minute lists, expansion states and the title to
 * decide what to draw. Every user action (opening a dropdown, picking an hour, minute or meridiem,
 * a from-now shortcut, the toggle, Close, Save or Escape) is passed to the view model as a method
 * call. The dropdowns list every entry but grey out those missing from the view model's valid
 * lists.
 */
package io.jibble.desktopclient.ui.common.timepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.button.SegmentedControl
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun JTimePickerView(viewModel: JTimePickerViewModel, window: ComposeWindow) {

    // A single size feeds both the position calculation and the dialog state, so the dialog is
    // placed using the same dimensions it is drawn with.
    val size = DpSize(480.dp, 290.dp)

    val state = DialogState(
        position = calculateDialogPosition(parent = window, size = size),
        size = size
    )

    // The window has no decorations and cannot be resized. The window close request, the Close
    // button and Escape all end in closeTimePicker.
    DialogWindow(
        onCloseRequest = { viewModel.closeTimePicker() },
        state = state,
        visible = true,
        undecorated = true,
        transparent = false,
        resizable = false,
        onKeyEvent = {
            // Escape closes the picker
            if (it.key == Key.Escape && it.type == KeyEventType.KeyDown) {
                viewModel.closeTimePicker()
                // Returning true marks the Escape key-down as handled.
                true
            } else {
                // Other keys, and Escape key-up, return false so default key handling still
                // receives them.
                false
            }
        },
    ) { TimePickerContentView(viewModel) }

    // The constant key makes this effect run loadData once, when the view enters composition, and
    // not again on recomposition. The effect runs after the first composition, so the first frame
    // shows whatever the view model held before loading.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun TimePickerContentView(viewModel: JTimePickerViewModel) {
    // These states are created with mutableStateOf and are not remembered, so each recomposition
    // rebuilds them from the view model's current fields. The values shown on screen therefore
    // follow the view model, not anything kept here.
    val selectedMeridiem = mutableStateOf(viewModel.currentMeridiem)
    val selectedMinute = mutableStateOf(viewModel.currentMinute.toString())
    val selectedHour = mutableStateOf(viewModel.currentHour.toString())

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .border(
                1.dp,
                JibbleTheme.colors.grayBlack20,
                RoundedCornerShape(4.dp),
            )
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        TimePickerHeaderView(viewModel)

        Row(
            modifier = Modifier.padding(16.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The slots have equal weights. With the meridiem control hidden, hour and minute each
            // get half the row; with it shown, each of the three gets a third.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                HourPicker(selectedHour, viewModel)
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                MinutePicker(selectedMinute, viewModel)
            }
            if (viewModel.currentMeridiemViewVisible) {
                // The chosen option string, "am" or "pm", goes straight to selectMeridiem. The
                // highlighted option comes from currentMeridiem as read at the last recomposition.
                SegmentedControl(
                    options = listOf("am", "pm"),
                    selectedOption = selectedMeridiem.value,
                    modifier = Modifier.weight(1f),
                    onOptionSelected = {
                        viewModel.selectMeridiem(it)
                    }
                )
            }
        }

        // The row of relative-time shortcuts is laid out only when fromNowVisible is true, with
        // 16dp between items.
        if (viewModel.fromNowVisible) {
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                TimeDurationFromNow(viewModel)
            }
        }

        Row(
            modifier = Modifier.padding(16.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weighted spacer pushes both buttons to the right edge.
            Spacer(Modifier.weight(1f))
            SecondaryButton(stringResource(R.strings.action_close), { viewModel.closeTimePicker() }, Modifier)
            Spacer(Modifier.size(10.dp, 0.dp))
            // No time is passed to timePicked, so the view model must rely on its own current
            // hour, minute and meridiem.
            PrimaryButton(stringResource(R.strings.action_save), { viewModel.timePicked() })
        }
    }
}

@Composable
private fun TimePickerHeaderView(viewModel: JTimePickerViewModel) {
    // When titleVisible is false, the whole header is left out: title, switch and divider.
    if (viewModel.titleVisible) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // With a fill weight, the title takes all remaining width, which keeps the switch
                // pinned to the end of the row.
                Text(
                    text = viewModel.title,
                    modifier = Modifier.weight(1f, fill = true)
                        .padding(start = 0.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                    style = Font.jibbleTypography.h6,
                )
                if (viewModel.toggleVisible) {
                    // The new checked value is ignored. The view model flips pickerEnabled itself,
                    // and the switch shows that field on the next recomposition.
                    Switch(
                        checked = viewModel.pickerEnabled,
                        onCheckedChange = { viewModel.toggleEnabledPicked() },
                        modifier = Modifier,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = JibbleTheme.colors.almostWhite,
                            checkedTrackColor = JibbleTheme.colors.green.copy(alpha = 0.5f),
                            checkedTrackAlpha = 1f,
                            uncheckedThumbColor = JibbleTheme.colors.almostWhite,
                            uncheckedTrackColor = JibbleTheme.colors.grayBlack20,
                            uncheckedTrackAlpha = 1f,
                        )
                    )
                }
            }
            Divider(modifier = Modifier.padding(start = 16.dp, end = 16.dp))
        }
    }
}

@Composable
private fun HourPicker(
    selectedHour: MutableState<String>,
    viewModel: JTimePickerViewModel,
) {
    // The whole bordered field acts as one button. It only asks the view model to expand; the menu
    // opens when hoursExpanded becomes true.
    TextButton(
        onClick = { viewModel.expandHours() },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = JibbleTheme.colors.grayBlack30,
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .border(
                    1.dp,
                    JibbleTheme.colors.grayBlack20,
                    RoundedCornerShape(8.dp)
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The hour is padded to two digits for display, so "7" shows as "07" and "12" stays
            // "12".
            Text(
                text = selectedHour.value.padStart(2, '0'),
                style = Font.jibbleTypography.h5
            )
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                painter = painterResource(R.images.ic_arrow_down),
                contentDescription = "arrow-down",
                tint = JibbleTheme.colors.gray,
            )
        }
    }
    // The menu is open only while hoursExpanded is true. An outside click or Escape calls
    // dismissHours, which has to clear that flag.
    DropdownMenu(
        expanded = viewModel.hoursExpanded,
        onDismissRequest = { viewModel.dismissHours() },
        modifier = Modifier.fillMaxWidth(0.5f)
            .border(1.dp, JibbleTheme.colors.grayBlack20, RoundedCornerShape(4.dp)),
    ) {
        // The raw, unpadded string from hours is what goes to hourSelected, for example "7" rather
        // than "07".
        viewModel.hours.forEach { hour ->
            DropdownMenuItem(
                onClick = { viewModel.hourSelected(hour) },
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                Box(modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.Center)) {
                    Text(
                        text = hour.padStart(2, '0'),
                        color = if (viewModel.validHoursList.contains(hour)) JibbleTheme.colors.darkBlack else JibbleTheme.colors.lightGrayDeactivated,
                        style = Font.jibbleTypography.h5
                    )
                }
            }
        }
    }
}

@Composable
private fun MinutePicker(
    selectedMinute: MutableState<String>,
    viewModel: JTimePickerViewModel,
) {
    // This mirrors HourPicker: the button calls expandMinutes, and the menu is shown only once
    // minutesExpanded is true.
    TextButton(
        onClick = { viewModel.expandMinutes() },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = JibbleTheme.colors.grayBlack30,
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .border(
                    1.dp,
                    JibbleTheme.colors.grayBlack20,
                    RoundedCornerShape(8.dp)
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The minute is padded for display only, so "5" shows as "05".
            Text(
                text = selectedMinute.value.padStart(2, '0'),
                style = Font.jibbleTypography.h5
            )
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                painter = painterResource(R.images.ic_arrow_down),
                contentDescription = "arrow-down",
                tint = JibbleTheme.colors.gray,
            )
        }
    }
    // The menu is shown while minutesExpanded is true and closed through dismissMinutes.
    DropdownMenu(
        expanded = viewModel.minutesExpanded,
        onDismissRequest = {viewModel.dismissMinutes()},
        modifier = Modifier.fillMaxWidth(0.5f)
            .border(1.dp, JibbleTheme.colors.grayBlack20, RoundedCornerShape(4.dp)),
    ) {
        // Each entry passes its unpadded minute string to minuteSelected.
        viewModel.minutes.forEach { minute ->
            DropdownMenuItem(
                onClick = { viewModel.minuteSelected(minute) },
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                Box(modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.Center)) {
                    Text(
                        text = minute.padStart(2, '0'),
                        color = if (viewModel.validMinutesList.contains(minute)) JibbleTheme.colors.darkBlack else JibbleTheme.colors.lightGrayDeactivated,
                        style = Font.jibbleTypography.h5
                    )
                }
            }
        }
    }
}

/**
 * Emits five clickable shortcut labels followed by a plain "from now" label. The caller's Row
 * supplies the horizontal layout and spacing. Each label calls a fixed view-model method; the
 * offset logic lives there.
 */
@Composable
private fun TimeDurationFromNow(viewModel: JTimePickerViewModel) {
    // The clickable area is only the Box wrapping the text, so the target is exactly the label's
    // size.
    Box(modifier = Modifier.clickable { viewModel.oneHourFromNow() }) {
        Text(
            text = stringResource(R.strings.time_picker_one_hour),
            color = JibbleTheme.colors.orange,
            style = Font.jibbleTypography.subtitle1,
        )
    }
    Box(modifier = Modifier.clickable { viewModel.twoHoursFromNow() }) {
        Text(
            text = stringResource(R.strings.time_picker_two_hour),
            color = JibbleTheme.colors.orange,
            style = Font.jibbleTypography.subtitle1,
        )
    }
    Box(modifier = Modifier.clickable { viewModel.fourHoursFromNow() }) {
        Text(
            text = stringResource(R.strings.time_picker_four_hours),
            color = JibbleTheme.colors.orange,
            style = Font.jibbleTypography.subtitle1,
        )
    }
    Box(modifier = Modifier.clickable { viewModel.eightHoursFromNow() }) {
        Text(
            text = stringResource(R.strings.time_picker_eight_hours),
            color = JibbleTheme.colors.orange,
            style = Font.jibbleTypography.subtitle1,
        )
    }
    Box(modifier = Modifier.clickable { viewModel.tweleveHoursFromNow() }) {
        Text(
            text = stringResource(R.strings.time_picker_twelve_hours),
            color = JibbleTheme.colors.orange,
            style = Font.jibbleTypography.subtitle1,
        )
    }
    // This trailing label has no click handler and only completes the phrase after the shortcuts.
    Text(
        text = stringResource(R.strings.time_picker_from_now),
        color = JibbleTheme.colors.grayBlack30,
        style = Font.jibbleTypography.subtitle1,
    )
}
