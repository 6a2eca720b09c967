/*
 * Shows a fixed-size desktop settings dialog whose contents are driven by a SettingsViewModel. Its
 * properties decide which rows appear, which are enabled, and whether the nested language dialog
 * exists and is visible. SettingsView opens the dialog next to the parent window and closes it
 * through the viewModel, either from the window close button or from Meta+W. It also asks the
 * viewModel to load data once. Every row sends its click to a viewModel method, and the screen
 * changes only when the viewModel properties it reads during recomposition change.
 */
package io.jibble.desktopclient.ui.settings

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import com.sun.jna.Platform
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.selectlanguage.SelectLanguageView
import io.jibble.desktopclient.ui.selectlanguage.SelectLanguageViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.util.Locale
import org.koin.compose.koinInject

@Composable
fun SettingsView(viewModel: SettingsViewModel, window: ComposeWindow) {
    val width = 280.dp
    // macOS gets a 580dp tall dialog and other platforms get 640dp, while the width is always
    // 280dp; the same size is used both to centre the dialog on the parent window and as the
    // window size.
    val height = if (Platform.isMac()) 580.dp else 640.dp
    val dialogSize = DpSize(width, height)
    DialogWindow(
        title = stringResource(R.strings.settings_title),
        onCloseRequest = { viewModel.closeSettings() },
        resizable = false,
        state = DialogState(
            position = calculateDialogPosition(parent = window, size = dialogSize),
            size = dialogSize
        ),
        onKeyEvent = { event ->
            when {
                // On macOS Meta is the Command key, so this gives the usual Cmd+W close. Checking
                // for KeyDown alone means the matching KeyUp does not call closeSettings a second
                // time, and returning true consumes the event so nothing else handles it.
                event.isMetaPressed && event.key == Key.W && event.type == KeyEventType.KeyDown -> {
                    viewModel.closeSettings()
                    true
                }
                else -> false
            }
        }
    ) {
        // The parent ComposeWindow is passed down so the nested language dialog can be placed
        // relative to it too.
        SettingsContentView(viewModel, window)
    }

    // Because the key is a constant, the effect runs once when SettingsView enters composition and
    // is not relaunched on recomposition. It is cancelled if SettingsView leaves composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun SettingsContentView(viewModel: SettingsViewModel, window: ComposeWindow) {
    // The row order here is the order on screen, and the visibility flags only skip rows without
    // leaving gaps.
    Column(
        modifier = Modifier.background(JibbleTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        OrganizationListView(viewModel)
        if (viewModel.openJibbleWebVisible) {
            OpenJibbleWebButtonView(viewModel)
        }
        OpenSettingsButtonView(viewModel)
        OpenLanguageSelectorButtonView(viewModel)
        if (viewModel.kioskButtonVisible) {
            OpenKioskModeButtonView(viewModel)
        }
        if (viewModel.importDataVisible) {
            OpenImportDataButtonView(viewModel)
        }
        OpenDeveloperToolsView(viewModel)
        SignOutButtonView(viewModel)
        VersionTextView(viewModel)

        // Show popup with ErrorMessage if presented
        ErrorAlertView(viewModel)

        // This opens a separate window, so where it sits in the column does not take up layout
        // space in the settings dialog.
        SelectLanguageDialogView(viewModel, window)
    }
}

@Composable
private fun SelectLanguageDialogView(viewModel: SettingsViewModel, window: ComposeWindow) {
    // The nested dialog is composed only while the parameters holder is non-null. Once it is
    // composed, selectLanguageScreenVisible can hide or show the window separately.
    viewModel.selectLanguageParametersHolder?.let { parametersHolder ->
        val dialogSize = DpSize(350.dp, 475.dp)
        // Its size is fixed at 350 by 475dp and, like the settings dialog, it is positioned
        // against the main window rather than against the settings dialog.
        DialogWindow(
            title = stringResource(R.strings.settings_language),
            onCloseRequest = { viewModel.closeLanguageSelector() },
            resizable = false,
            visible = viewModel.selectLanguageScreenVisible,
            state = DialogState(
                position = calculateDialogPosition(parent = window, size = dialogSize),
                size = dialogSize
            ),
            onKeyEvent = { event ->
                when {
                    // Cmd+W here closes only the language selector through closeLanguageSelector
                    // and leaves the settings dialog open.
                    event.isMetaPressed && event.key == Key.W && event.type == KeyEventType.KeyDown -> {
                        viewModel.closeLanguageSelector()
                        true
                    }
                    else -> false
                }
            }
        ) {
            // The language viewModel is injected inside the dialog content, so Koin receives the
            // current parametersHolder only when the dialog is composed.
            val viewModelSelectLanguage = koinInject<SelectLanguageViewModel>(parameters = {
                parametersHolder
            })
            SelectLanguageView(viewModelSelectLanguage)
        }
    }
}

@Composable
private fun VersionTextView(
    viewModel: SettingsViewModel
) {
    Row(
        modifier = Modifier.padding(vertical = 10.dp).fillMaxWidth(),
    ) {
        // This builds the localized version label, a colon and a space, then viewModel.version as
        // it is.
        Text(
            modifier = Modifier.padding(horizontal = 8.dp),
            text = "${stringResource(R.strings.settings_version)}: ${viewModel.version}",
            style = Font.jibbleTypography.caption,
            color = JibbleTheme.colors.grayBlack40
        )
    }
}

@Composable
private fun ColumnScope.SignOutButtonView(
    viewModel: SettingsViewModel
) {
    // The Spacer fills the remaining width in the button's content row, which pushes the label to
    // the start instead of letting the button centre it. The same trick is used in every row
    // below.
    TextButton(
        onClick = { viewModel.signOut() },
        modifier = Modifier.fillMaxWidth(),
        content = {
            Text(
                text = stringResource(R.strings.settings_sign_out),
                style = Font.jibbleTypography.body1,
                color = JibbleTheme.colors.black
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    )
}

@Composable
private fun ColumnScope.OpenJibbleWebButtonView(
    viewModel: SettingsViewModel
) {
    // The enabled flag blocks clicks, but it does not change the explicit tint and text colour
    // below, so those are chosen from the same flag by hand.
    TextButton(
        onClick = { viewModel.openWebApp() },
        modifier = Modifier.fillMaxWidth().align(Alignment.Start),
        enabled = viewModel.jibbleWebAppButtonEnabled,
    ) {
        val size = 24.dp
        // If jibbleWebAppButtonEnabled is false, both the icon and the text turn grayBlack40. If
        // it is true, both are black.
        val color = if (viewModel.jibbleWebAppButtonEnabled)
            JibbleTheme.colors.black
        else
            JibbleTheme.colors.grayBlack40
        Row {
            Icon(
                painter = painterResource(R.images.ic_open_web_app),
                contentDescription = "open-web-app",
                modifier = Modifier.size(size),
                tint = color
            )
            Text(
                modifier = Modifier.padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(R.strings.settings_go_to_jibble_web),
                color = color,
                style = Font.jibbleTypography.body1
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun ColumnScope.OpenKioskModeButtonView(
    viewModel: SettingsViewModel
) {
    // This follows the web-app row pattern: kioskButtonEnabled controls both clicking and the grey
    // or black colouring, and a click calls openKioskMode.
    TextButton(
        onClick = { viewModel.openKioskMode() },
        modifier = Modifier.fillMaxWidth().align(Alignment.Start),
        enabled = viewModel.kioskButtonEnabled,
    ) {
        val size = 24.dp
        val color = if (viewModel.kioskButtonEnabled)
            JibbleTheme.colors.black
        else
            JibbleTheme.colors.grayBlack40
        Row {
            Icon(
                painter = painterResource(R.images.ic_flag_kiosk_mode),
                contentDescription = "switch-to-kiosk",
                modifier = Modifier.size(size),
                tint = color
            )
            Text(
                modifier = Modifier.padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(R.strings.settings_switch_to_kiosk),
                color = color,
                style = Font.jibbleTypography.body1
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun ColumnScope.OpenImportDataButtonView(
    viewModel: SettingsViewModel
) {
    // This is the same pattern, with importDataEnabled controlling the click and the colour, and a
    // click calling openImportData.
    TextButton(
        onClick = { viewModel.openImportData() },
        modifier = Modifier.fillMaxWidth().align(Alignment.Start),
        enabled = viewModel.importDataEnabled,
    ) {
        val size = 24.dp
        val color = if (viewModel.importDataEnabled)
            JibbleTheme.colors.black
        else
            JibbleTheme.colors.grayBlack40
        Row {
            Icon(
                painter = painterResource(R.images.ic_uploading_data),
                contentDescription = "import-data",
                modifier = Modifier.size(size),
                tint = color
            )
            Text(
                modifier = Modifier.padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(R.strings.settings_import_data),
                color = color,
                style = Font.jibbleTypography.body1
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun ColumnScope.OpenSettingsButtonView(
    viewModel: SettingsViewModel
) {
    // This row reuses the settings_title string, so it shows the same title as the dialog window.
    TextButton(
        onClick = { viewModel.openSettings() },
        modifier = Modifier.fillMaxWidth().align(Alignment.Start),
        enabled = viewModel.settingsButtonEnabled,
    ) {
        val size = 24.dp
        val color = if (viewModel.settingsButtonEnabled)
            JibbleTheme.colors.black
        else
            JibbleTheme.colors.grayBlack40
        Row {
            Icon(
                painter = painterResource(R.images.ic_settings),
                contentDescription = "open-settings",
                modifier = Modifier.size(size),
                tint = color
            )
            Text(
                modifier = Modifier.padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(R.strings.settings_title),
                color = color,
                style = Font.jibbleTypography.body1
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun ColumnScope.OpenLanguageSelectorButtonView(
    viewModel: SettingsViewModel
) {
    // Unlike the other action rows, this one has no enabled flag and no icon, so it can always be
    // clicked while composed.
    TextButton(
        onClick = { viewModel.selectLanguage() },
        modifier = Modifier.fillMaxWidth().align(Alignment.Start),
        content = {
            Text(
                text = stringResource(R.strings.settings_language),
                style = Font.jibbleTypography.body1,
                color = JibbleTheme.colors.black
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    )
}

@Composable
private fun ColumnScope.OpenDeveloperToolsView(
    viewModel: SettingsViewModel,
) {
    // Visibility is checked inside this function, while the other optional rows are checked by the
    // caller; when developerToolsVisible is false, nothing is emitted.
    if (viewModel.developerToolsVisible) {
        TextButton(
            onClick = { viewModel.openDeveloperTools() },
            modifier = Modifier.fillMaxWidth().align(Alignment.Start),
            enabled = viewModel.developerToolsButtonEnabled,
        ) {
            val size = 24.dp
            val color = if (viewModel.developerToolsButtonEnabled)
                JibbleTheme.colors.black
            else
                JibbleTheme.colors.grayBlack40
            Row {
                Icon(
                    painter = painterResource(R.images.ic_jibble),
                    contentDescription = "open-developer-tools",
                    modifier = Modifier.size(size),
                    tint = color
                )
                Text(
                    modifier = Modifier.padding(start = 8.dp)
                        .align(Alignment.CenterVertically),
                    text = stringResource(R.strings.settings_testing),
                    color = color,
                    style = Font.jibbleTypography.body1
                )
                Spacer(modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

@Composable
private fun ColumnScope.OrganizationListView(viewModel: SettingsViewModel) {
    // When organizationListVisible is false, the header, the list and the divider below it are all
    // left out.
    if (viewModel.organizationListVisible) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The header is uppercased with the default JVM locale rather than the language chosen
            // in the app.
            Text(
                text = stringResource(R.strings.settings_switch_organization).uppercase(Locale.getDefault()),
                style = Font.jibbleTypography.h5,
                modifier = Modifier.padding(start = 4.dp),
                color = JibbleTheme.colors.veryDarkBlue,
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        // The progress indicator appears above the list without hiding it, so any organizations
        // already loaded stay visible while it shows.
        if (viewModel.activityIndicatorVisible) {
            smallProgressIndicator()
        }
        val state = rememberScrollState()
        Box {
            // The list area is always 138dp tall and scrolls when its rows overflow. The 12dp end
            // padding keeps the rows clear of the scrollbar drawn over the right edge.
            Column(
                Modifier.fillMaxWidth().height(138.dp).padding(end = 12.dp).verticalScroll(state)
            ) {
                // The row index is passed down only to choose the avatar colour.
                viewModel.organizations.forEachIndexed { index, organization ->
                    organizationCellView(viewModel, organization, index)
                }
            }
            // The scrollbar shares the column's scroll state. It is 120dp tall and centred
            // vertically at the end, so it is shorter than the 138dp list.
            VerticalScrollbar(
                modifier = Modifier.align(Alignment.CenterEnd).height(120.dp),
                adapter = rememberScrollbarAdapter(state)
            )
        }
        Divider(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            thickness = 1.dp,
            color = JibbleTheme.colors.dusk10,
        )
    }
}

@Composable
private fun organizationCellView(
    viewModel: SettingsViewModel,
    organizationCellViewModel: OrganizationCellViewModel,
    index: Int
) {
    // Padding comes before clickable, so the 8dp above and below each row is not part of the tap
    // target. Tapping a row passes its organization to selectOrganization.
    Row(modifier = Modifier.padding(vertical = 8.dp).clickable {
        viewModel.selectOrganization(organizationCellViewModel.organization)
    }) {
        Box(
            modifier = Modifier.size(32.dp).clip(RoundedCornerShape(4.dp))
                .background(color = JibbleTheme.colors.organizationColors[index % JibbleTheme.colors.organizationColors.size]),
            contentAlignment = Alignment.Center
        ) {
            // The initials are drawn as they are, in white on the coloured square, with no length
            // limit.
            Text(
                text = organizationCellViewModel.organization.initials,
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        }
        Text(
            modifier = Modifier.padding(start = 8.dp)
                .align(Alignment.CenterVertically),
            text = organizationCellViewModel.organization.name,
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.body1
        )
        // The weighted spacer takes the remaining width so the checkmark lines up at the row's
        // end.
        Spacer(modifier = Modifier.weight(1f))
        // The checkmark appears only when the cell's isSelected is true; this view does not stop
        // more than one cell from being selected.
        if (organizationCellViewModel.isSelected) {
            Icon(
                painter = painterResource(R.images.ic_check_mark),
                contentDescription = "checkmark",
                modifier = Modifier.size(24.dp),
                tint = JibbleTheme.colors.green
            )
        }
    }
}
