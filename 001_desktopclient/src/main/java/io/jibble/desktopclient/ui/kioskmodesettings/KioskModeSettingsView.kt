/*
 * Shows the kiosk-mode settings as an undecorated, fixed-size dialog window over a parent window,
 * and can stack action popups on top of it. The outer composable places the dialog and chooses
 * which popups to show from view-model flags. The content view calls loadData once, then draws a
 * header and a scrolling list of sections built from SettingsSection and ToggleRowView. Each row
 * reads its checked state from viewModel.settings and sends clicks back through a view-model
 * callback, so a checkbox changes only when the view model updates settings. Close requests, the
 * header's back button and key events all go to the view model.
 */
package io.jibble.desktopclient.ui.kioskmodesettings

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.ScrollbarStyle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.koinInject

/**
 * All four styles reuse the shared base typography and change only the font size. The header and
 * row titles share 16.8 sp but start from different base styles, h6 and body2.
 */
private val SECTION_TITLE_STYLE: TextStyle =
    Font.BaseTypography.h5.copy(
        fontSize = 19.2.sp
    )

private val HEADER_TITLE_STYLE: TextStyle =
    Font.BaseTypography.h6.copy(
        fontSize = 16.8.sp
    )

private val ROW_TITLE_STYLE: TextStyle =
    Font.BaseTypography.body2.copy(
        fontSize = 16.8.sp
    )

private val ROW_DESCRIPTION_STYLE: TextStyle =
    Font.BaseTypography.subtitle1.copy(
        fontSize = 13.2.sp
    )

/**
 * The dialog is undecorated, so it has no system title bar. The header's back button and
 * onCloseRequest both call onBack. onKeyEvent receives key events from inside the dialog, and its
 * Boolean result decides whether an event is consumed.
 */
@Composable
fun KioskModeSettingsView(
    viewModel: KioskModeSettingsViewModel,
    window: ComposeWindow,
) {
    // The 600 by 840 dp size is fixed because the dialog is not resizable.
    val size = DpSize(600.dp, 840.dp)
    val title = viewModel.title
    // The same size feeds both the position calculation and the dialog state, so the placement is
    // worked out for the size actually shown. Position is taken from the parent window when this
    // first composes.
    val state = remember { DialogState(
        position = calculateDialogPosition(
            parent = window,
            size = size,
        ),
        size = size,
    ) }

    DialogWindow(
        onCloseRequest = viewModel::onBack,
        state = state,
        title = title,
        undecorated = true,
        transparent = false,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent,
    ) {
        KioskModeSettingsContentView(
            viewModel = viewModel,
        )
    }

    // A popup appears only when its flag is true and its parameters holder is non-null. If the
    // flag is true but the holder is null, nothing is drawn. The two checks are independent, so
    // both popups can be visible at the same time. koinInject resolves an ActionDialogViewModel
    // and passes the holder as its injection parameters.
    if (viewModel.showNoCameraPopupVisible) {
        viewModel.noCameraPopupParametersHolder?.let { parametersHolder ->
            val vm: ActionDialogViewModel = koinInject(
                parameters = { parametersHolder },
            )
            // The no-camera popup is 360 by 220 dp, which is smaller than the 400 by 260 dp
            // mode-info popup below.
            ActionDialogView(
                viewModel = vm,
                window = window,
                size = DpSize(360.dp, 220.dp),
            )
        }
    }

    if (viewModel.showModeInfoPopupVisible) {
        viewModel.modeInfoParametersHolder?.let { parametersHolder ->
            val vm: ActionDialogViewModel = koinInject(
                parameters = { parametersHolder },
            )
            ActionDialogView(
                viewModel = vm,
                window = window,
                size = DpSize(400.dp, 260.dp),
            )
        }
    }
}

@Composable
private fun KioskModeSettingsContentView(
    viewModel: KioskModeSettingsViewModel,
) {
    // A constant key makes loadData run once when the content enters composition, not on every
    // recomposition. It runs again only if the content leaves and re-enters composition.
    LaunchedEffect(key1 = "onCreate") {
        viewModel.loadData()
    }

    // The header and divider keep their natural height. The Box with weight(1f) takes all the
    // remaining height, so only the settings list scrolls while the header stays in place.
    Column(
        modifier = Modifier.fillMaxSize().background(JibbleTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HeaderView(viewModel = viewModel)
        Divider(
            color = JibbleTheme.colors.grayBlack10,
            thickness = 1.dp,
        )
        // The same scroll state drives both verticalScroll and the scrollbar adapter, which keeps
        // the thumb in step with the content.
        val scrollState = rememberScrollState()
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 24.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                val settings = viewModel.settings

                // Only the verification section depends on a flag. The time-entry and add-ons
                // sections are always drawn.
                if (viewModel.verificationSectionVisible) {
                    SettingsSection(title = stringResource(R.strings.kiosk_basic_mode_section_verification)) {
                        // This is the only row that passes loading. While selfieCheckInProgress is
                        // true, a spinner replaces the checkbox, so the selfie setting cannot be
                        // toggled again until the check finishes.
                        ToggleRowView(
                            title = stringResource(R.strings.kiosk_basic_mode_require_selfie_title),
                            description = stringResource(R.strings.kiosk_basic_mode_require_selfie_description),
                            checked = settings.requireSelfie,
                            onToggle = viewModel::onRequireSelfieToggled,
                            loading = viewModel.selfieCheckInProgress,
                        )
                        ToggleRowView(
                            title = stringResource(R.strings.kiosk_basic_mode_pin_verification_title),
                            description = stringResource(R.strings.kiosk_basic_mode_pin_verification_description),
                            checked = settings.pinVerification,
                            onToggle = viewModel::onPinVerificationToggled,
                        )
                    }
                }

                SettingsSection(title = stringResource(R.strings.kiosk_basic_mode_section_time_entry)) {
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_breaks_title),
                        description = stringResource(R.strings.kiosk_basic_mode_breaks_description),
                        checked = settings.breaksEnabled,
                        onToggle = viewModel::onBreaksToggled,
                    )
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_switch_activity_title),
                        description = stringResource(R.strings.kiosk_basic_mode_switch_activity_description),
                        checked = settings.switchActivity,
                        onToggle = viewModel::onSwitchActivityToggled,
                    )
                    // Rows that take an errorMessage show it in red under the description whenever
                    // the view model's error value is non-null.
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_require_activities_title),
                        description = stringResource(R.strings.kiosk_basic_mode_require_activities_description),
                        checked = settings.requireActivities,
                        onToggle = viewModel::onRequireActivitiesToggled,
                        errorMessage = viewModel.errors.requireActivities,
                    )
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_require_projects_title),
                        description = stringResource(R.strings.kiosk_basic_mode_require_projects_description),
                        checked = settings.requireProjects,
                        onToggle = viewModel::onRequireProjectsToggled,
                        errorMessage = viewModel.errors.requireProjects,
                    )
                }

                SettingsSection(title = stringResource(R.strings.kiosk_basic_mode_section_addons)) {
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_confirm_time_entry_title),
                        description = stringResource(R.strings.kiosk_basic_mode_confirm_time_entry_description),
                        checked = settings.confirmTimeEntry,
                        onToggle = viewModel::onConfirmTimeEntryToggled,
                        errorMessage = viewModel.errors.confirmTimeEntry,
                    )
                }
            }

            // The scrollbar is declared after the scrolling column inside the same Box, so it is
            // drawn over the column's right edge rather than taking its own width. It spans the
            // full height of the Box.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(scrollState),
                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
                style = ScrollbarStyle(
                    minimalHeight = 16.dp,
                    thickness = 6.dp,
                    shape = MaterialTheme.shapes.small,
                    hoverDurationMillis = 400,
                    unhoverColor = JibbleTheme.colors.scrollbarThumb,
                    hoverColor = JibbleTheme.colors.scrollbarThumbHover,
                )
            )
        }
    }
}

@Composable
private fun HeaderView(
    viewModel: KioskModeSettingsViewModel,
) {
    // Both icon buttons are 24 dp, and the title takes the remaining width with weight(1f).
    // Because the buttons are equal on each side, centered title text stays centered across the
    // whole row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(JibbleTheme.colors.surface)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This back button calls the same onBack that the dialog uses for close requests.
        IconButton(
            onClick = viewModel::onBack,
            modifier = Modifier.size(24.dp),
        ) { ComposableSingletonsKioskModeSettingsView.backArrowIcon() }
        Text(
            text = viewModel.title,
            style = HEADER_TITLE_STYLE,
            color = JibbleTheme.colors.black,
            modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
            textAlign = TextAlign.Center,
        )
        // The info button reports a click to the view model. Whether a popup appears is decided
        // later through showModeInfoPopupVisible and modeInfoParametersHolder.
        IconButton(
            onClick = viewModel::onInfoClicked,
            modifier = Modifier.size(24.dp),
        ) { ComposableSingletonsKioskModeSettingsView.infoIcon() }
    }
}

/**
 * There is 16 dp between the section title and its rows, and 8 dp between rows. The content lambda
 * runs in ColumnScope, so rows may use Column-only modifiers.
 */
@Composable
private fun SettingsSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            style = SECTION_TITLE_STYLE,
            color = JibbleTheme.colors.grayBlack90,
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            content()
        }
    }
}

/**
 * Only the checkbox responds to clicks; the title and description are not clickable. The checked
 * value is display-only, and the view model decides the new state. errorMessage defaults to null
 * and loading to false, so most rows omit them.
 */
@Composable
private fun ToggleRowView(
    title: String,
    description: String,
    checked: Boolean,
    onToggle: () -> Unit,
    errorMessage: String? = null,
    loading: Boolean = false,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner sits in a 32 dp box, the same size as the checkbox, so the text column does
        // not shift when a row switches between loading and idle.
        if (loading) {
            Box(
                modifier = Modifier.size(32.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = JibbleTheme.colors.orange,
                    strokeWidth = 2.dp,
                )
            }
        } else {
            Checkbox(
                checked = checked,
                onCheckedChange = { onToggle() },
                modifier = Modifier.size(32.dp),
                colors = CheckboxDefaults.colors(
                    checkedColor = JibbleTheme.colors.green,
                ),
            )
        }

        // weight(1f) gives the text column all the width left after the 32 dp control, so long
        // descriptions wrap instead of pushing the row wider.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                style = ROW_TITLE_STYLE,
                color = JibbleTheme.colors.black,
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = description,
                style = ROW_DESCRIPTION_STYLE,
                color = JibbleTheme.colors.grayBlack50,
            )
            // With no error, the 4 dp spacer is omitted too, so rows without errors keep the same
            // height as before.
            if (errorMessage != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = errorMessage,
                    style = ROW_DESCRIPTION_STYLE,
                    color = colorResource(R.colors.signal_danger_100),
                )
            }
        }
    }
}
