/*
 * Shows a fixed-size dialog that hosts an LGoodDatePicker Swing calendar inside Compose, with
 * Close and Save buttons. The calendar panel is styled once and remembered. Its date limits come
 * from the view model and are reapplied on every recomposition. Changes to the month names rerun
 * observeMonthNames with that same panel. Save reads the panel's selected date back into the view
 * model, and a one-time effect calls onCreateEffect.
 */
package io.jibble.desktopclient.ui.common.datepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import com.github.lgooddatepicker.components.CalendarPanel
import com.github.lgooddatepicker.components.DatePickerSettings
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.DatePickerConstants
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.Color
import javax.swing.JPanel

@Composable
fun JDatePicker(window: ComposeWindow, viewModel: JDatePickerViewModel) {
  val currentLocale = viewModel.datePickerLocale
  // Because remember has no keys, the locale, colors, fonts and first day of week are fixed for
  // the life of this composition.
  val calendarPanel = remember {
    // The locale must be non-null when the panel is first built, because the !! throws otherwise.
    val datePickerSettings = DatePickerSettings(currentLocale!!).apply {
      setColorBackgroundWeekdayLabels(DatePickerConstants.orangeJavaColor, true)
      setColor(DatePickerSettings.DateArea.CalendarTextWeekdays, Color.WHITE)
      setColor(DatePickerSettings.DateArea.CalendarDefaultTextHighlightedDates, Color.WHITE)
      firstDayOfWeek = viewModel.datePickerStartDayOfWeek
      setColor(
        DatePickerSettings.DateArea.CalendarBackgroundSelectedDate,
        DatePickerConstants.orangeJavaColor
      )
      setColor(
        DatePickerSettings.DateArea.CalendarBorderSelectedDate,
        DatePickerConstants.orangeJavaColor
      )
      setColor(DatePickerSettings.DateArea.CalendarBackgroundVetoedDates, Color.WHITE)
      fontCalendarDateLabels = DatePickerConstants.fontCalendarLabels
      fontCalendarWeekdayLabels = DatePickerConstants.fontCalendarHeaders
      fontMonthAndYearMenuLabels = DatePickerConstants.fontCalendarLabels
    }
    CalendarPanel(datePickerSettings)
  }.apply {
    // This runs outside remember, so new min and max dates from the view model reach the same
    // panel on each recomposition.
    settings.setDateRangeLimits(viewModel.datePickerMinDate, viewModel.datePickerMaxDate)
  }

  val longMonthNames = viewModel.getLongMonthNames()
  val shortMonthNames = viewModel.getShortMonthNames()

  // Keyed on both name lists, so a change to either one cancels the running effect and starts it
  // again.
  LaunchedEffect(longMonthNames, shortMonthNames) {
    observeMonthNames(viewModel, calendarPanel)
  }

  // The calendar takes 280 of the 380 dp height, which leaves 100 dp for the button row.
  val windowSize = DpSize(480.dp, 380.dp)
  val windowTitle = stringResource(R.strings.calendar_picker_title)
  // The key handler is remembered per view model, so it is not rebuilt on every recomposition.
  DialogWindow(
    onCloseRequest = { viewModel.closeDatePicker() },
    state = DialogState(
      position = calculateDialogPosition(parent = window, size = windowSize),
      size = windowSize
    ),
    title = windowTitle,
    resizable = false,
    onKeyEvent = remember(viewModel) { datePickerKeyHandler(viewModel) }
  ) {
    Column(
      modifier = Modifier.fillMaxSize().background(color = JibbleTheme.colors.almostWhite),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      SwingPanel(
        modifier = Modifier.size(480.dp, 280.dp),
        background = JibbleTheme.colors.almostWhite,
        factory = {
          JPanel().apply {
            // The factory runs only when the Swing host is created, so the initial selection is
            // copied in once.
            calendarPanel.setSelectedDate(viewModel.datePickerSelectedDate)
            add(calendarPanel)
          }
        }
      )
      Row(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // The weighted spacer pushes both buttons to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        SecondaryButton(
          text = stringResource(R.strings.action_close),
          onClick = { viewModel.closeDatePicker() },
          modifier = Modifier
        )
        Spacer(Modifier.width(10.dp))
        // If nothing is selected, selectedDate is null and Save does nothing. The month is
        // 1-based, so March is passed as 3.
        PrimaryButton(
          text = stringResource(R.strings.action_save),
          onClick = {
            calendarPanel.selectedDate?.let { date ->
              viewModel.selectDate(
                year = date.year,
                month = date.monthValue,
                day = date.dayOfMonth
              )
            }
          }
        )
      }
    }
  }

  // The constant key makes this effect run once when the picker enters composition, not on
  // recompositions.
  LaunchedEffect(key1 = "onCreate") {
    onCreateEffect(viewModel)
  }
}
