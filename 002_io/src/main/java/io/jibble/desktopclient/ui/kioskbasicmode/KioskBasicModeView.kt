/*
 * Shows the kiosk basic-mode settings screen as a fixed-size, undecorated dialog window, plus up
 * to two action popups, all placed relative to the parent ComposeWindow. Data flows one way. The
 * view reads settings, per-row errors, a selfie loading flag and popup flags and parameters from
 * KioskBasicModeViewModel. Every input (checkbox clicks, back, info, key events, close requests)
 * goes to a view-model method, and the UI keeps no state of its own. The content asks the view
 * model to load its data once, when it first enters composition. The layout is a fixed header, a
 * divider and a scrollable body of titled sections built from toggle rows.
 */
package io.jibble.desktopclient.ui.kioskbasicmode

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.koinInject

/**
 * These styles are shared by the section, header and row composables below. Each copies a
 * JibbleTypography style and overrides only the font size.
 */
private val SECTION_TITLE_STYLE = Font.JibbleTypography.h5.copy(fontSize = 19.2.sp)
private val HEADER_TITLE_STYLE = Font.JibbleTypography.h6.copy(fontSize = 16.8.sp)
private val ROW_TITLE_STYLE = Font.JibbleTypography.body2.copy(fontSize = 16.8.sp)
private val ROW_DESCRIPTION_STYLE = Font.JibbleTypography.subtitle1.copy(fontSize = 13.2.sp)

@Composable
fun KioskBasicModeView(
    viewModel: KioskBasicModeViewModel,
    window: ComposeWindow,
) {
    // The same size is used for the dialog's size and to compute its position, so the two values
    // always match.
    val dialogSize = DpSize(width = 700.dp, height = 750.dp)
    val title = stringResource(R.strings.kiosk_basic_mode_title)

    // Because the window is undecorated it has no system title bar, so the header's back button is
    // the visible way to close it. A close request from the window goes to the same onBack
    // handler. Whether a key event is consumed depends on the Boolean that the view model's
    // onKeyEvent returns.
    DialogWindow(
        onCloseRequest = { viewModel.onBack() },
        onKeyEvent = viewModel::onKeyEvent,
        title = title,
        state = DialogState(
            position = window.calculateDialogPosition(dialogSize),
            size = dialogSize
        ),
        undecorated = true,
        transparent = false,
        resizable = false
    ) { KioskBasicModeContentView(viewModel) }

    // The popup renders only when the flag is true and the parameters holder is non-null. If the
    // flag is set but the holder is null, nothing appears. The holder is passed through Koin as
    // the ActionDialogViewModel's injection parameters. The popup is a sibling of the DialogWindow
    // and is given the parent window, not the settings dialog.
    if (viewModel.showNoCameraPopupVisible) {
        viewModel.noCameraPopupParametersHolder?.let { noCameraParams ->
            val dialogViewModel: ActionDialogViewModel =
                koinInject(parameters = { noCameraParams })
            ActionDialogView(
                viewModel = dialogViewModel,
                window = window,
                size = DpSize(width = 360.dp, height = 220.dp)
            )
        }
    }

    // This popup follows the same pattern as the no-camera popup, with a larger 400x260 size.
    if (viewModel.showModeInfoPopupVisible) {
        viewModel.modeInfoParametersHolder?.let { modeInfoParams ->
            val dialogViewModel: ActionDialogViewModel =
                koinInject(parameters = { modeInfoParams })
            ActionDialogView(
                viewModel = dialogViewModel,
                window = window,
                size = DpSize(width = 400.dp, height = 260.dp)
            )
        }
    }
}

@Composable
private fun KioskBasicModeContentView(viewModel: KioskBasicModeViewModel) {
    // The key is a constant, so loadData runs once when this content enters composition and does
    // not run again on recomposition. It runs again only if the content leaves composition and
    // returns.
    LaunchedEffect("onCreate") { viewModel.loadData() }

    Column(
        modifier = Modifier.fillMaxSize().background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HeaderView(viewModel)
        Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)

        // The scroll state is created outside the scrolling Column so the same instance drives
        // both the column and the VerticalScrollbar. Without that shared state the scrollbar would
        // not track the content.
        val scrollState = rememberScrollState()
        // The weight(1f) modifier gives this Box all the height left below the header and divider.
        // As a result, only the settings body scrolls while the header stays fixed.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 24.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Each row's checked state comes straight from these settings. A click shows no
                // visible change until the view model updates settings and triggers recomposition.
                val settings = viewModel.settings

                SettingsSection(title = stringResource(R.strings.kiosk_basic_mode_section_verification)) {
                    // Only the selfie row passes a loading flag. While the selfie check is in
                    // progress, its checkbox is replaced by a spinner, which also removes the
                    // click target for that row.
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_require_selfie_title),
                        description = stringResource(R.strings.kiosk_basic_mode_require_selfie_description),
                        checked = settings.requireSelfie,
                        onToggle = viewModel::onRequireSelfieToggled,
                        loading = viewModel.selfieCheckInProgress
                    )
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_pin_verification_title),
                        description = stringResource(R.strings.kiosk_basic_mode_pin_verification_description),
                        checked = settings.pinVerification,
                        onToggle = viewModel::onPinVerificationToggled
                    )
                }

                SettingsSection(title = stringResource(R.strings.kiosk_basic_mode_section_time_entry)) {
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_breaks_title),
                        description = stringResource(R.strings.kiosk_basic_mode_breaks_description),
                        checked = settings.breaksEnabled,
                        onToggle = viewModel::onBreaksToggled
                    )
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_switch_activity_title),
                        description = stringResource(R.strings.kiosk_basic_mode_switch_activity_description),
                        checked = settings.switchActivity,
                        onToggle = viewModel::onSwitchActivityToggled
                    )
                    // A non-null value from viewModel.errors adds a red line under this row's
                    // description. A null value shows nothing.
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_require_activities_title),
                        description = stringResource(R.strings.kiosk_basic_mode_require_activities_description),
                        checked = settings.requireActivities,
                        onToggle = viewModel::onRequireActivitiesToggled,
                        errorMessage = viewModel.errors.requireActivities
                    )
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_require_projects_title),
                        description = stringResource(R.strings.kiosk_basic_mode_require_projects_description),
                        checked = settings.requireProjects,
                        onToggle = viewModel::onRequireProjectsToggled,
                        errorMessage = viewModel.errors.requireProjects
                    )
                }

                SettingsSection(title = stringResource(R.strings.kiosk_basic_mode_section_addons)) {
                    ToggleRowView(
                        title = stringResource(R.strings.kiosk_basic_mode_confirm_time_entry_title),
                        description = stringResource(R.strings.kiosk_basic_mode_confirm_time_entry_description),
                        checked = settings.confirmTimeEntry,
                        onToggle = viewModel::onConfirmTimeEntryToggled,
                        errorMessage = viewModel.errors.confirmTimeEntry
                    )
                }
            }

            // The scrollbar is overlaid on the Box at its right edge over the full height, outside
            // the scrolling column's padding. Its thumb follows the shared scrollState.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(scrollState),
                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
                style = ScrollbarStyle(
                    minimalHeight = 16.dp,
                    thickness = 6.dp,
                    shape = MaterialTheme.shapes.small,
                    hoverDurationMillis = 400,
                    unhoverColor = Color.Black.copy(alpha = 0.25f),
                    hoverColor = Color.Black.copy(alpha = 0.4f)
                )
            )
        }
    }
}

@Composable
private fun HeaderView(viewModel: KioskBasicModeViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back button calls the same onBack as the window's close request, so both paths
        // behave identically.
        IconButton(onClick = viewModel::onBack, modifier = Modifier.size(24.dp)) {
            Image(
                painter = painterResource(R.images.ic_arrow_back_black),
                contentDescription = "Back",
                modifier = Modifier.size(24.dp)
            )
        }
        // The weight(1f) modifier lets the title fill the space between the two 24dp icon buttons.
        // Because the buttons are the same width, the centered text sits at the dialog's
        // horizontal center.
        Text(
            text = stringResource(R.strings.kiosk_basic_mode_title),
            modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
            color = Color.Black,
            style = HEADER_TITLE_STYLE,
            textAlign = TextAlign.Center
        )
        // What the info button does is left entirely to the view model's onInfoClicked.
        IconButton(onClick = viewModel::onInfoClicked, modifier = Modifier.size(24.dp)) {
            Image(
                painter = painterResource(R.images.ic_info),
                contentDescription = "Info",
                modifier = Modifier.size(24.dp)
            )
        }
    }
}

/**
 * A section shows a title and then its rows. The 16dp spacing separates the title from the row
 * group, while the rows themselves are spaced 8dp apart. The content lambda runs in a ColumnScope,
 * so rows can use column-scoped modifiers.
 */
@Composable
private fun SettingsSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = Colors.GRAY_BLACK_90,
            style = SECTION_TITLE_STYLE
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
            content = content
        )
    }
}

/**
 * The onCheckedChange callback ignores the Boolean that Checkbox supplies and only calls onToggle.
 * The view model must therefore work out the new value from its own state.
 */
@Composable
private fun ToggleRowView(
    title: String,
    description: String,
    checked: Boolean,
    onToggle: () -> Unit,
    errorMessage: String? = null,
    loading: Boolean = false
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spinner's container is 32dp, the same as the checkbox, so the text column does not
        // shift when a row switches between loading and idle.
        if (loading) {
            Box(
                modifier = Modifier.size(32.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Colors.ORANGE,
                    strokeWidth = 2.dp
                )
            }
        } else {
            Checkbox(
                checked = checked,
                onCheckedChange = { onToggle() },
                modifier = Modifier.size(32.dp),
                colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN)
            )
        }
        Column(
            modifier = Modifier.weight(1f).padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = Color.Black,
                style = ROW_TITLE_STYLE
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = description,
                color = Colors.GRAY_BLACK_50,
                style = ROW_DESCRIPTION_STYLE
            )
            // Any non-null message, including an empty string, adds a 4dp spacer and the error
            // text. Only null removes them.
            if (errorMessage != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = errorMessage,
                    color = Colors.ERROR_COLOR,
                    style = ROW_DESCRIPTION_STYLE
                )
            }
        }
    }
}
