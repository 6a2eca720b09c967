/*
 * Shows a fixed 450 by 500 dp dialog, placed relative to the parent window, where the user chooses
 * what happens when the desktop sleeps or locks, then saves or cancels. The public composable
 * opens the dialog and starts a single data load. The content composable reads all of its text,
 * flags and options from the view model, and shows each dropdown only when its visibility flag is
 * set. Expand, dismiss, select, cancel, save, window close and key events all call view model
 * methods directly, so the view holds no state of its own beyond remembered callbacks.
 */
package io.jibble.desktopclient.ui.settingsupdaterequiredsleepandlock

import io.jibble.desktopclient.ui.common.whendesktopsleepsorlocksoption.WhenDesktopSleepsOrLocksOptionView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.settingsdropdownitem.SettingsDropdownItemView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun SettingsUpdateRequiredSleepAndLockView(
    viewModel: SettingsUpdateRequiredSleepAndLockViewModel,
    window: ComposeWindow,
) {
    // The same size value feeds both the dialog state and calculateDialogPosition, so the position
    // is always computed from the dimensions the dialog actually has.
    val size = DpSize(450.dp, 500.dp)
    // Closing the window calls cancel, the same method as the Cancel button. remember(viewModel)
    // keeps each method reference stable across recompositions and rebuilds it only when a
    // different view model instance is passed.
    DialogWindow(
        title = stringResource(R.strings.settings_title),
        state =
            DialogState(
                position = calculateDialogPosition(window, size),
                size = size,
            ),
        resizable = false,
        onCloseRequest = remember(viewModel) { viewModel::cancel },
        onKeyEvent = remember(viewModel) { viewModel::onKeyEvent },
    ) { SettingsUpdateRequiredSleepAndLockContentView(viewModel) }
    // The key is a constant string, so loadData runs once when this composable enters composition.
    // Recomposition does not rerun it, and neither does passing a new view model later.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun SettingsUpdateRequiredSleepAndLockContentView(viewModel: SettingsUpdateRequiredSleepAndLockViewModel) {
    // fillMaxHeight works with the weighted spacer below to pin the buttons to the bottom of the
    // dialog.
    Column(
        Modifier
            .background(JibbleTheme.colors.surface)
            .padding(24.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.strings.settings_update_required_sleep_and_lock_title),
            style = Font.jibbleTypography.h1,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = viewModel.settingsUpdateDescription,
            color = JibbleTheme.colors.blackGray10,
            style = Font.jibbleTypography.body1,
        )
        Spacer(Modifier.height(24.dp))
        // The two flags are checked independently, so the dialog can show both dropdowns, one of
        // them, or neither.
        if (viewModel.selectWhenDesktopSleepsDropdownVisible) {
            SleepActionDropdown(viewModel)
        }
        if (viewModel.selectWhenDesktopLocksDropdownVisible) {
            LockActionDropdown(viewModel)
        }
        // The weight takes all leftover height, so the buttons keep the same place whether zero,
        // one or two dropdowns are shown.
        Spacer(Modifier.weight(1f))
        ActionButtonsView(viewModel)
        ErrorAlertView(viewModel)
    }
}

/**
 * Connects the lock-related view model members to the shared dropdown. The items list must contain
 * only WhenDesktopSleepsOrLocksItemViewModel instances, because both the selection callback and
 * the row renderer cast to that type.
 */
@Composable
private fun ColumnScope.LockActionDropdown(viewModel: SettingsUpdateRequiredSleepAndLockViewModel) {
    SettingsDropdownItemView(
        title = stringResource(R.strings.general_settings_when_desktop_locks),
        pickerExpanded = viewModel.selectWhenDesktopLocksDropdownExpanded,
        clearSelectionEnabled = false,
        showDropdownExpanded = viewModel::showWhenDesktopLocks,
        dismissSelection = remember(viewModel) { viewModel::dismissWhenDesktopLocks },
        itemsList = viewModel.whenDesktopLocksOptions,
        errorBorderVisible = false,
        selectedItemView = {
            Text(
                text = viewModel.selectedOptionsWhenDesktopLocks,
                style = Font.jibbleTypography.h5,
            )
        },
        selectItem =
            remember(viewModel) {
                {
                    (it as WhenDesktopSleepsOrLocksItemViewModel).let { selectedOption ->
                        if (selectedOption.isEnabled) {
                            // A selection is forwarded only for enabled options. Picking a
                            // disabled option makes no view model call from here.
                            viewModel.selectWhenDesktopLocks(selectedOption.id)
                        }
                    }
                }
            },
    ) { item ->
        WhenDesktopSleepsOrLocksOptionView(item as WhenDesktopSleepsOrLocksItemViewModel, item)
    }
}

/**
 * Works like LockActionDropdown, but uses the sleep-related flags, options and callbacks.
 */
@Composable
private fun ColumnScope.SleepActionDropdown(viewModel: SettingsUpdateRequiredSleepAndLockViewModel) {
    SettingsDropdownItemView(
        title = stringResource(R.strings.general_settings_when_desktop_sleeps),
        pickerExpanded = viewModel.selectWhenDesktopSleepsDropdownExpanded,
        clearSelectionEnabled = false,
        showDropdownExpanded = viewModel::showWhenDesktopSleeps,
        dismissSelection = remember(viewModel) { viewModel::dismissWhenDesktopSleeps },
        itemsList = viewModel.whenDesktopSleepsOptions,
        errorBorderVisible = false,
        selectedItemView = {
            Text(
                text = viewModel.selectedOptionsWhenDesktopSleeps,
                style = Font.jibbleTypography.h5,
            )
        },
        selectItem =
            remember(viewModel) {
                {
                    (it as WhenDesktopSleepsOrLocksItemViewModel).let { selectedOption ->
                        if (selectedOption.isEnabled) {
                            // As with the lock dropdown, disabled options are ignored, and only
                            // the id of an enabled option reaches the view model.
                            viewModel.selectWhenDesktopSleeps(selectedOption.id)
                        }
                    }
                }
            },
    ) { item ->
        WhenDesktopSleepsOrLocksOptionView(item as WhenDesktopSleepsOrLocksItemViewModel, item)
    }
}

@Composable
private fun ActionButtonsView(viewModel: SettingsUpdateRequiredSleepAndLockViewModel) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The leading weighted spacer pushes both buttons to the right edge, with Cancel placed
        // before Save and 16 dp between them.
        Spacer(Modifier.weight(1f))
        SecondaryButton(
            text = stringResource(R.strings.action_cancel),
            onClick = remember(viewModel) { viewModel::cancel },
            modifier = Modifier,
        )
        Spacer(Modifier.width(16.dp))
        PrimaryButton(
            text = stringResource(R.strings.action_save),
            onClick = remember(viewModel) { viewModel::save },
        )
    }
}
