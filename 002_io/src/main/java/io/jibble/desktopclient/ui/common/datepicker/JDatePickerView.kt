/*
 * Shows a fixed-size modal dialog that hosts a Swing calendar panel inside Compose, driven by
 * JDatePickerViewModel. The panel is built once with the view model's locale and first day of
 * week, plus orange and white colors and fonts; later recompositions only push date limits and
 * month names into its existing settings. Escape, the Close button and the window's close request
 * all call closeDatePicker. Save passes the panel's selected date to selectDate as year, month and
 * day, and loadData runs once when the dialog enters composition.
 */
package io.jibble.desktopclient.ui.common.datepicker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.awt.SwingPanel
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import com.github.lgooddatepicker.components.CalendarPanel
import com.github.lgooddatepicker.components.DatePickerSettings
import com.github.lgooddatepicker.components.DatePickerSettings.DateArea
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.DatePickerConstants
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.Color
import java.awt.event.KeyEvent
import java.time.DayOfWeek
import javax.swing.JPanel

/**
 * The window argument is used only to place the dialog relative to it.
 */
@Composable
fun JDatePicker(
    window: ComposeWindow,
    viewModel: JDatePickerViewModel,
) {
    val currentLocale = viewModel.datePickerLocale
    val calendarPanel = remember {
        val mFirstDayOfWeek: DayOfWeek = viewModel.datePickerStartDayOfWeek
        // The !! throws if the view model has no locale when the panel is first built, and because
        // this block is remembered, later locale or first-day changes never reach this panel.
        val mDatePickerSettings: DatePickerSettings = DatePickerSettings(currentLocale!!)
        mDatePickerSettings.setColorBackgroundWeekdayLabels(DatePickerConstants.orangeJavaColor, true)
        mDatePickerSettings.setColor(DateArea.CalendarTextWeekdays, Color.WHITE)
        mDatePickerSettings.setColor(DateArea.CalendarDefaultTextHighlightedDates, Color.WHITE)
        mDatePickerSettings.setFirstDayOfWeek(mFirstDayOfWeek)
        mDatePickerSettings.setColor(DateArea.CalendarBackgroundSelectedDate, DatePickerConstants.orangeJavaColor)
        mDatePickerSettings.setColor(DateArea.CalendarBorderSelectedDate, DatePickerConstants.orangeJavaColor)
        mDatePickerSettings.setColor(DateArea.CalendarBackgroundVetoedDates, Color.WHITE)
        mDatePickerSettings.setFontCalendarDateLabels(DatePickerConstants.fontCalendarLabels)
        mDatePickerSettings.setFontCalendarWeekdayLabels(DatePickerConstants.fontCalendarHeaders)
        mDatePickerSettings.setFontMonthAndYearMenuLabels(DatePickerConstants.fontCalendarLabels)
        CalendarPanel(mDatePickerSettings)
    }

    // This runs on every recomposition, outside remember, so new min and max dates from the view
    // model are applied to the panel that already exists.
    calendarPanel.settings.setDateRangeLimits(
        viewModel.datePickerMinDate,
        viewModel.datePickerMaxDate,
    )

    // Keyed on both lists, so it reruns when either one changes. Names are applied only once both
    // are non-empty, so a half-loaded state leaves the panel's earlier month names in place.
    LaunchedEffect(viewModel.longMonthNames, viewModel.shortMonthNames) {
        if (viewModel.longMonthNames.isNotEmpty() && viewModel.shortMonthNames.isNotEmpty()) {
            calendarPanel.settings.setTranslationArrayStandaloneLongMonthNames(viewModel.longMonthNames.toTypedArray())
            calendarPanel.settings.setTranslationArrayStandaloneShortMonthNames(viewModel.shortMonthNames.toTypedArray())
        }
    }

    // the dialog size
    val size = DpSize(480.dp, 380.dp)

    // create the state defining the position+size of the dialog
    val state = DialogState(
        position = calculateDialogPosition(window, size),
        size = size,
    )

    // The dialog is always visible while composed; hiding it depends on the caller removing this
    // composable after closeDatePicker.
    DialogWindow(
        onCloseRequest = viewModel::closeDatePicker,
        state = state,
        visible = true,
        title = stringResource(R.strings.calendar_picker_title),
        undecorated = false,
        transparent = false,
        resizable = false,
        onKeyEvent = {
            // Escape closes the picker; every key event is consumed here
            if (it.type == KeyEventType.KeyDown && it.utf16CodePoint == KeyEvent.VK_ESCAPE) {
                viewModel.closeDatePicker()
            }
            true // return true if KeyEvent is handled
        },
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The factory runs when the Swing view is created, so the view model's selected date
            // is copied into the panel then, not on later recompositions. The calendar is wrapped
            // in a plain JPanel.
            SwingPanel(
                background = Colors.ALMOST_WHITE,
                modifier = Modifier.size(480.dp, 280.dp),
                factory = {
                    val calendarFactoryPanel = JPanel()
                    calendarPanel.selectedDate = viewModel.datePickerSelectedDate
                    calendarFactoryPanel.add(calendarPanel)
                    calendarFactoryPanel
                },
            )
            Row(
                modifier = Modifier.padding(8.dp).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weighted spacer takes all free width, pushing both buttons to the right
                // edge.
                Spacer(modifier = Modifier.weight(1f))
                SecondaryButton(
                    text = stringResource(R.strings.action_close),
                    onClick = viewModel::closeDatePicker,
                    modifier = Modifier,
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Save does nothing when the panel has no selection. monthValue is 1-based, so day
                // 15 of the third month gives selectDate(year, 3, 15).
                PrimaryButton(
                    text = stringResource(R.strings.action_save),
                    onClick = {
                        calendarPanel.selectedDate?.let { selected ->
                            viewModel.selectDate(
                                selected.year,
                                selected.monthValue,
                                selected.dayOfMonth,
                            )
                        }
                    },
                )
            }
        }
    }
    // The constant key launches the load once per entry into composition; recompositions do not
    // repeat it.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}
