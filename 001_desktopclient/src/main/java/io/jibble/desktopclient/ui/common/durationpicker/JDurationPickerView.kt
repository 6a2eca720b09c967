/*
 * Shows a fixed-size duration picker dialog next to a desktop window and routes every user action
 * to JDurationPickerViewModel. JDurationPickerView opens an undecorated DialogWindow and asks the
 * view model to load its data once. DurationPickerContentView lays out an hour picker and a minute
 * picker side by side, with Close and Save buttons along the bottom. Each picker is a button
 * showing the current value and a dropdown listing the view model's options. The view model holds
 * the selected values, the option lists and the expanded flags, and the UI only reads them and
 * calls its methods.
 */
package io.jibble.desktopclient.ui.common.durationpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clipToBounds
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

/**
 * Entry point for the dialog; the caller's window is used only to work out where the dialog opens.
 */
@Composable
fun JDurationPickerView(
    viewModel: JDurationPickerViewModel,
    window: ComposeWindow,
) {
    // The same size is passed to calculateDialogPosition and to the dialog state, so the computed
    // position matches the dialog's real footprint.
    val size = DpSize(320.dp, 320.dp)
    // A new DialogState is built each time this function runs, taking its position from the
    // window's current placement.
    val dialogState = DialogState(
        position = window.calculateDialogPosition(size),
        size = size
    )

    // The dialog is undecorated, so it has no system title bar. onCloseRequest and the Close
    // button both end in viewModel.close(). Key events go straight to the view model, and the
    // Boolean it returns tells Compose whether the key was consumed.
    DialogWindow(
        onCloseRequest = { viewModel.close() },
        state = dialogState,
        visible = true,
        undecorated = true,
        transparent = false,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent,
        content = { DurationPickerContentView(viewModel) }
    )

    // The constant key makes the effect start once when this composable enters composition, not on
    // every recomposition. The coroutine is cancelled if the composable leaves composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

/**
 * Builds the dialog body: a bordered surface with the two pickers at the top and the action
 * buttons pushed to the bottom.
 */
@Composable
private fun DurationPickerContentView(
    viewModel: JDurationPickerViewModel
) {
    // Both states are built fresh from the view model's values each time this function runs. The
    // pickers only read .value and never write it, so the shown values come from the view model.
    val selectedMinute = mutableStateOf(viewModel.selectedMinutes)
    val selectedHour = mutableStateOf(viewModel.selectedHours)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .border(width = 1.dp, color = JibbleTheme.colors.grayBlack20)
            .background(JibbleTheme.colors.surface)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Each picker's Box takes weight 1f, so the hours and minutes pickers split the row's
            // width equally.
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                HourPicker(
                    selectedHour = selectedHour,
                    viewModel = viewModel
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                MinutePicker(
                    selectedMinute = selectedMinute,
                    viewModel = viewModel
                )
            }
        }
        // This weighted spacer takes all the free height in the Column, which pushes the button
        // row to the bottom edge of the dialog.
        Spacer(modifier = Modifier.weight(1f))
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Fills the free width on the left, so both buttons end up aligned to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            SecondaryButton(
                text = stringResource(R.strings.action_close),
                onClick = { viewModel.close() },
                modifier = Modifier,
            )

            Spacer(modifier = Modifier.width(10.dp))
            // Save hands control to viewModel.save(). Nothing in this view closes the dialog after
            // saving.
            PrimaryButton(text = stringResource(R.strings.action_save), onClick = {
                viewModel.save()
            })
        }
    }
}

/**
 * Shows the selected hour as a bordered button with a down arrow, and a dropdown of the view
 * model's hours.
 */
@Composable
private fun HourPicker(
    selectedHour: MutableState<String>,
    viewModel: JDurationPickerViewModel
) {
    // A click only calls expandHours(). The menu below opens when viewModel.hoursExpanded becomes
    // true on a later recomposition.
    TextButton(
        onClick = { viewModel.expandHours() },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = JibbleTheme.colors.grayBlack30
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = JibbleTheme.colors.grayBlack20,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Values are zero-padded to two characters, so "5" shows as "05". "12" and longer
            // strings are left unchanged.
            Text(
                text = selectedHour.value.padStart(2, '0'),
                style = Font.jibbleTypography.h5
            )
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                painter = painterResource(R.images.ic_arrow_down),
                contentDescription = "arrow-down",
                tint = JibbleTheme.colors.gray
            )
        }
    }
    // The menu is declared next to the button inside the caller's Box, so it opens anchored to
    // that Box. fillMaxWidth(0.5f) makes the menu half the available width. A click outside it
    // calls dismissHours().
    DropdownMenu(
        expanded = viewModel.hoursExpanded,
        onDismissRequest = { viewModel.dismissHours() },
        modifier = Modifier
            .fillMaxWidth(0.5f)
            .border(
                width = 1.dp,
                color = JibbleTheme.colors.grayBlack20,
                shape = RoundedCornerShape(4.dp)
            )
            .clipToBounds()
    ) {
        // There is one item for each entry in viewModel.hours, in list order. Clicking an item
        // passes the raw string, not the padded one, to selectHours.
        viewModel.hours.forEach {
            DropdownMenuItem(
                onClick = { viewModel.selectHours(it) },
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                // wrapContentSize(Alignment.Center) centres the padded label inside the full-width
                // item.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(align = Alignment.Center),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = it.padStart(2, '0'),
                        color = JibbleTheme.colors.darkBlack,
                        style = Font.jibbleTypography.h5
                    )
                }
            }
        }
    }
}

/**
 * Works the same way as HourPicker, but uses the view model's minutes list, minutesExpanded flag
 * and minute methods.
 */
@Composable
private fun MinutePicker(
    selectedMinute: MutableState<String>,
    viewModel: JDurationPickerViewModel
) {
    TextButton(
        onClick = { viewModel.expandMinutes() },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = JibbleTheme.colors.grayBlack30
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = JibbleTheme.colors.grayBlack20,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Zero-padded the same way as the hour, so "7" shows as "07".
            Text(
                text = selectedMinute.value.padStart(2, '0'),
                style = Font.jibbleTypography.h5
            )
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                painter = painterResource(R.images.ic_arrow_down),
                contentDescription = "arrow-down",
                tint = JibbleTheme.colors.gray
            )
        }
    }
    // Opening and closing are driven by viewModel.minutesExpanded. expandMinutes() and
    // dismissMinutes() are the calls that change it from this view.
    DropdownMenu(
        expanded = viewModel.minutesExpanded,
        onDismissRequest = { viewModel.dismissMinutes() },
        modifier = Modifier
            .fillMaxWidth(0.5f)
            .border(
                width = 1.dp,
                color = JibbleTheme.colors.grayBlack20,
                shape = RoundedCornerShape(4.dp)
            )
            .clipToBounds()
    ) {
        // Each item passes its unpadded value to selectMinutes. An empty minutes list gives an
        // empty menu.
        viewModel.minutes.forEach {
            DropdownMenuItem(
                onClick = { viewModel.selectMinutes(it) },
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(align = Alignment.Center),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = it.padStart(2, '0'),
                        color = JibbleTheme.colors.darkBlack,
                        style = Font.jibbleTypography.h5
                    )
                }
            }
        }
    }
}
