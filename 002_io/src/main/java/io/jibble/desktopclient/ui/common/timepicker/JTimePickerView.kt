/*
 * Renders a modal time-picker dialog over a desktop window and hands user actions to
 * JTimePickerViewModel. JTimePickerView opens a fixed-size, undecorated dialog placed relative to
 * the parent window, routes close requests and key events to the view model, and asks it to load
 * data once when the view enters composition. TimePickerContentView stacks an optional header with
 * a title and enable switch, hour and minute dropdowns with an optional am/pm control, optional
 * "from now" shortcuts, and Close and Save buttons. The view holds no time logic: shown values,
 * which dropdown is open, which entries count as valid and which sections appear all come from
 * view model properties. Clicks go back as calls such as hourSelected, minuteSelected,
 * selectMeridiem and timePicked.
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition

/**
 * Shows the picker as its own dialog window anchored to the given parent window. A close request
 * from the window goes to closeTimePicker, the same call the Close button makes. Keyboard events
 * go to the view model's onKeyEvent, whose Boolean result decides whether the key is consumed.
 */
@Composable
fun JTimePickerView(
    viewModel: JTimePickerViewModel,
    window: ComposeWindow,
) {
    // The same size is given to calculateDialogPosition and to the dialog state, so the position
    // is worked out for this exact 480 by 290 dp box. Changing one use without the other would
    // place the dialog for a box of the wrong size.
    val size = DpSize(width = 480.dp, height = 290.dp)

    DialogWindow(
        onCloseRequest = { viewModel.closeTimePicker() },
        state = DialogState(position = calculateDialogPosition(window, size), size = size),
        visible = true,
        undecorated = true,
        transparent = false,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent
    ) {
        TimePickerContentView(viewModel)
    }

    // The constant key means loadData starts once when this view enters composition and is not
    // restarted on recomposition. It runs in a coroutine after the first composition, so the first
    // frame is drawn from whatever the view model holds before loading.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

/**
 * Builds the dialog body from top to bottom: header, picker row, optional shortcuts, then the
 * button row. It draws its own white background and a 1 dp rounded border because the window has
 * no decoration.
 */
@Composable
private fun TimePickerContentView(viewModel: JTimePickerViewModel) {

    // These states are created from the view model's current getters each time this function
    // composes. They are only read for display. Selections go back through view model calls and
    // are never written into these states.
    val selectedMeridiem = mutableStateOf(viewModel.getCurrentMeridiem())
    val selectedMinute = mutableStateOf(viewModel.getCurrentMinute().toString())
    val selectedHour = mutableStateOf(viewModel.getCurrentHour().toString())

    Column(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(4.dp))
            .background(Color.White)
            .border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(4.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The header draws nothing when titleVisible is false, so the picker row then sits at the
        // top.
        TimePickerHeaderView(viewModel)

        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Equal weights split the row into thirds when the meridiem control is shown and into
            // halves when it is hidden.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                HourPicker(
                    selectedHour = selectedHour,
                    viewModel = viewModel
                )
            }

            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                MinutePicker(
                    selectedMinute = selectedMinute,
                    viewModel = viewModel
                )
            }

            if (viewModel.currentMeridiemViewVisible) {
                // The options are fixed to the two lowercase labels "am" and "pm". The current
                // value from getCurrentMeridiem is passed as the selection, and a new choice is
                // handed straight to selectMeridiem.
                SegmentedControl(
                    options = listOf("am", "pm"),
                    selection = selectedMeridiem.value,
                    modifier = Modifier.weight(1f),
                    onOptionSelect = { newOption ->
                        viewModel.selectMeridiem(newOption)
                    }
                )
            }
        }

        // The shortcuts row is centred horizontally and spaces its items 16 dp apart, which
        // TimeDurationFromNow relies on for its layout.
        if (viewModel.fromNowVisible) {
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                TimeDurationFromNow(viewModel)
            }
        }

        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weighted spacer takes up all free width, which pushes Close and Save to the
            // right edge with a 10 dp gap between them.
            Spacer(modifier = Modifier.weight(1f))
            SecondaryButton(
                text = stringResource(R.strings.action_close),
                onClick = { viewModel.closeTimePicker() },
                modifier = Modifier,
            )

            Spacer(modifier = Modifier.size(10.dp, 0.dp))
            PrimaryButton(
                text = stringResource(R.strings.action_save),
                onClick = { viewModel.timePicked() },
            )
        }

    }
}

/**
 * Shows the title and, when toggleVisible is true, a switch. A divider below them separates the
 * header from the pickers.
 */
@Composable
private fun TimePickerHeaderView(viewModel: JTimePickerViewModel) {
    if (viewModel.titleVisible) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Weight with fill makes the title take all space the switch leaves, so a long
                // title wraps instead of pushing the switch out.
                Text(
                    modifier = Modifier
                        .weight(weight = 1f, fill = true)
                        .padding(top = 8.dp, end = 4.dp, bottom = 8.dp),
                    text = viewModel.title,
                    style = Font.JibbleTypography.h6
                )

                // The switch reads pickerEnabled but ignores the Boolean that onCheckedChange
                // supplies. It calls toggleEnabledPicked, so the view model flips the state itself
                // and the switch only follows it.
                if (viewModel.toggleVisible) {
                    Switch(
                        checked = viewModel.pickerEnabled,
                        onCheckedChange = { viewModel.toggleEnabledPicked() },
                        modifier = Modifier,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Colors.ALMOST_WHITE,
                            checkedTrackColor = Colors.GREEN.copy(0.5f),
                            checkedTrackAlpha = 1f,
                            uncheckedThumbColor = Colors.ALMOST_WHITE,
                            uncheckedTrackColor = Colors.GRAY_BLACK_20,
                            uncheckedTrackAlpha = 1f
                        ),
                    )
                }
            }

            Divider(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            )
        }
    }
}

/**
 * A button shows the current hour and opens a dropdown. The menu's open state is hoursExpanded:
 * expandHours opens it, and dismissHours runs on an outside click or Escape.
 */
@Composable
private fun HourPicker(
    selectedHour: MutableState<String>,
    viewModel: JTimePickerViewModel
) {
    TextButton(
        onClick = { viewModel.expandHours() },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = Colors.GRAY_BLACK_30,
        )
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(8.dp))
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pads to two digits for display only: "7" shows as "07", and "12" is unchanged.
            Text(
                text = selectedHour.value.padStart(2, '0'),
                style = Font.JibbleTypography.h5
            )

            Spacer(modifier = Modifier.weight(1f))

            Icon(
                painter = painterResource(R.images.ic_arrow_down),
                contentDescription = "arrow-down",
                tint = Colors.GRAY
            )

        }
    }

    // The menu takes half the available width and gets its own border, matching the rounded
    // outline of the button.
    DropdownMenu(
        expanded = viewModel.hoursExpanded,
        onDismissRequest = { viewModel.dismissHours() },
        modifier = Modifier
            .fillMaxWidth(0.5f)
            .border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(4.dp))
    ) {
        // Every entry of hours is listed. Entries not in validHoursList are only greyed out: they
        // stay clickable and are still passed to hourSelected, so the view model has to decide
        // whether to accept them.
        viewModel.hours.forEach { hour ->
            DropdownMenuItem(
                onClick = { viewModel.hourSelected(hour) },
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                // fillMaxWidth followed by wrapContentSize centres the number horizontally within
                // the full-width menu row.
                Box(modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.Center), contentAlignment = Alignment.TopStart) {
                    val color = if (viewModel.validHoursList.contains(hour)) {
                        Colors.DARK_BLACK
                    } else {
                        Colors.LIGHT_GRAY_DEACTIVATED
                    }
                    Text(
                        text = hour.padStart(2, '0'),
                        color = color,
                        style = Font.JibbleTypography.h5
                    )
                }
            }
        }
    }
}

/**
 * Works like HourPicker but is driven by the minute properties: minutesExpanded, expandMinutes,
 * dismissMinutes, minutes, validMinutesList and minuteSelected.
 */
@Composable
private fun MinutePicker(
    selectedMinute: MutableState<String>,
    viewModel: JTimePickerViewModel
) {
    TextButton(
        onClick = { viewModel.expandMinutes() },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = Colors.GRAY_BLACK_30
        )
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(8.dp))
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Two-digit display: "5" shows as "05".
            Text(
                text = selectedMinute.value.padStart(2, '0'),
                style = Font.JibbleTypography.h5
            )

            Spacer(modifier = Modifier.weight(1f))

            Icon(
                painter = painterResource(R.images.ic_arrow_down),
                contentDescription = "arrow-down",
                tint = Colors.GRAY
            )
        }
    }

    DropdownMenu(
        expanded = viewModel.minutesExpanded,
        onDismissRequest = { viewModel.dismissMinutes() },
        modifier = Modifier
            .fillMaxWidth(0.5f)
            .border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(4.dp))
    ) {
        // Minutes outside validMinutesList are drawn in the deactivated colour but stay
        // selectable, the same as for hours.
        viewModel.minutes.forEach { minute ->
            DropdownMenuItem(
                onClick = { viewModel.minuteSelected(minute) },
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                Box(modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.Center), contentAlignment = Alignment.TopStart) {
                    val color = if (viewModel.validMinutesList.contains(minute)) {
                        Colors.DARK_BLACK
                    } else {
                        Colors.LIGHT_GRAY_DEACTIVATED
                    }
                    Text(
                        text = minute.padStart(2, '0'),
                        color = color,
                        style = Font.JibbleTypography.h5
                    )
                }
            }
        }
    }
}

/**
 * Emits five clickable shortcuts and a trailing label straight into the caller's Row, so all six
 * appear side by side 16 dp apart. The label "from now" comes last and is not clickable. Each
 * shortcut calls its own view model method, which does the time arithmetic.
 */
@Composable
private fun TimeDurationFromNow(
    viewModel: JTimePickerViewModel
) {
    // The click area is the Box around the text, so only the text's own bounds respond to clicks.
    Box(
        modifier = Modifier.clickable { viewModel.oneHourFromNow() },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.strings.time_picker_one_hour),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.subtitle1
        )
    }
    Box(
        modifier = Modifier.clickable { viewModel.twoHoursFromNow() },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.strings.time_picker_two_hour),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.subtitle1
        )
    }
    Box(
        modifier = Modifier.clickable { viewModel.fourHoursFromNow() },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.strings.time_picker_four_hours),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.subtitle1
        )
    }
    Box(
        modifier = Modifier.clickable { viewModel.eightHoursFromNow() },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.strings.time_picker_eight_hours),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.subtitle1
        )
    }
    // Calls tweleveHoursFromNow, which is spelled this way on the view model.
    Box(
        modifier = Modifier.clickable { viewModel.tweleveHoursFromNow() },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.strings.time_picker_twelve_hours),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.subtitle1
        )
    }
    // Plain grey text that reads after the shortcuts. It has no click handler.
    Text(
        text = stringResource(R.strings.time_picker_from_now),
        color = Colors.GRAY_BLACK_30,
        style = Font.JibbleTypography.subtitle1
    )
}
