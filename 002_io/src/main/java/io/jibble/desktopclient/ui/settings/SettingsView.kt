/*
 * Builds the desktop settings dialog with Compose for Desktop. SettingsView opens a DialogWindow
 * placed relative to the main window and, once composed, asks the view model to load its data.
 * SettingsContentView stacks the organization switcher, a column of action rows, sign-out, the
 * version line, an error alert and the nested language dialog. Each of these reads flags from the
 * same SettingsViewModel to decide its visibility, enabled state and tint. Clicks, key events and
 * close requests are passed to the view model rather than handled here, so the view only reflects
 * state the view model exposes.
 */
package io.jibble.desktopclient.ui.settings

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.util.Locale
import org.koin.compose.koinInject

/**
 * Root of the settings dialog. Because visible is fixed to true, the window goes away only when
 * the caller stops composing SettingsView; closeSettings is expected to bring that about.
 */
@Composable
fun SettingsView(viewModel: SettingsViewModel, window: ComposeWindow) {
    val windowWidth = 280.dp
    val windowHeight = 640.dp

    // On macOS the height is cut by 60 dp, so the dialog is 280 x 580 dp there and 280 x 640 dp on
    // other platforms; Platform comes from JNA's OS detection.
    val windowSize = DpSize(windowWidth, if (Platform.isMac()) windowHeight - 60.dp else windowHeight)
    val title = stringResource(R.strings.settings_title)
    // The position depends on the final size, so it has to be computed after the macOS adjustment
    // above.
    val windowPosition = window.calculateDialogPosition(windowSize)
    DialogWindow(
        onCloseRequest = { viewModel.closeSettings() },
        state = DialogState(
            position = windowPosition,
            size = windowSize,
        ),
        visible = true,
        title = title,
        onKeyEvent = viewModel::settingsViewKeyHandler,
    ) {
        SettingsContentView(viewModel, window)
    }

    // A constant key makes this effect run once when SettingsView enters composition, not on every
    // recomposition, and it is cancelled if SettingsView leaves; loadData is therefore triggered
    // once each time the dialog is shown.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

/**
 * Lays out the dialog body top to bottom in a fixed order; the optional rows simply drop out, and
 * the rows below move up, when their view model flags are false.
 */
@Composable
private fun SettingsContentView(viewModel: SettingsViewModel, window: ComposeWindow) {
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(16.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Emits nothing at all, including its divider, when organizationListVisible is false.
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

        ErrorAlertView(viewModel)

        // Composed last and emits nothing while the view model holds no language parameters, so it
        // takes no space in the column.
        SelectLanguageDialogView(viewModel, window)
    }
}

/**
 * Opens a second dialog window, 350 x 475 dp, for choosing the app language, centered by the same
 * helper as the settings dialog.
 */
@Composable
private fun SelectLanguageDialogView(viewModel: SettingsViewModel, window: ComposeWindow) {
    // A null holder ends composition here, so the Koin lookup below never runs without its
    // parameters.
    val parametersHolder = viewModel.selectLanguageParametersHolder ?: return

    val windowWidth = 350.dp
    val windowHeight = 475.dp

    val windowSize = DpSize(windowWidth, windowHeight)
    val title = stringResource(R.strings.settings_language)
    val windowPosition = window.calculateDialogPosition(windowSize)

    DialogWindow(
        onCloseRequest = { viewModel.closeLanguageSelector() },
        state = DialogState(
            position = windowPosition,
            size = windowSize,
        ),
        visible = viewModel.selectLanguageScreenVisible,
        title = title,
        onKeyEvent = viewModel::selectLanguageKeyHandler,
    ) {
        // Resolves the default SelectLanguageViewModel definition from Koin, handing it the holder
        // prepared by the settings view model.
        val selectLanguageViewModel = koinInject<SelectLanguageViewModel>(
            qualifier = null,
            parameters = { parametersHolder },
        )
        SelectLanguageView(selectLanguageViewModel)
    }
}

/**
 * Shows the app version as the localized prefix, a colon and the version; with a prefix of
 * "Version" and a version of "1.4.0" the line reads "Version: 1.4.0".
 */
@Composable
private fun VersionTextView(viewModel: SettingsViewModel) {
    Row(
        modifier = Modifier
            .padding(vertical = 10.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val prefix = stringResource(R.strings.settings_version)
        Text(
            text = "$prefix: ${viewModel.version}",
            style = Font.JibbleTypography.caption,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = Colors.GRAY_BLACK_40
        )
    }
}

/**
 * Sign-out has no enabled flag, so it can be clicked whenever settings are shown; its label is
 * drawn in red.
 */
@Composable
private fun ColumnScope.SignOutButtonView(viewModel: SettingsViewModel) {
    TextButton(
        onClick = { viewModel.signOut() },
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text = stringResource(R.strings.settings_sign_out),
            color = Colors.RED
        )
    }
}

/**
 * Row that opens the web app; jibbleWebAppButtonEnabled drives both whether it can be clicked and
 * its tint.
 */
@Composable
private fun ColumnScope.OpenJibbleWebButtonView(viewModel: SettingsViewModel) {
    val modifier = Modifier
        .fillMaxWidth()
        .align(Alignment.Start)

    TextButton(
        onClick = { viewModel.openWebApp() },
        modifier = modifier,
        enabled = viewModel.jibbleWebAppButtonEnabled
    ) {
        // Icon and Text get explicit colors, which override the button's own disabled content
        // color, so the gray tint has to be chosen here from the same flag as enabled.
        val tint = if (viewModel.jibbleWebAppButtonEnabled) Color.Black else Colors.GRAY_BLACK_40
        Row {
            Icon(
                painter = painterResource(R.images.ic_open_web_app),
                contentDescription = "open-web-app",
                modifier = Modifier.size(24.dp),
                tint = tint
            )
            Text(
                text = stringResource(R.strings.settings_go_to_jibble_web),
                style = Font.JibbleTypography.body1,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                color = tint
            )
            // TextButton centers its content; a trailing Spacer that fills the remaining width
            // pushes the icon and label to the start edge.
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Shown only when the caller sees kioskButtonVisible; kioskButtonEnabled controls clicking and the
 * gray tint the same way as the web row.
 */
@Composable
private fun ColumnScope.OpenKioskModeButtonView(viewModel: SettingsViewModel) {
    val modifier = Modifier
        .fillMaxWidth()
        .align(Alignment.Start)

    TextButton(
        onClick = { viewModel.openKioskMode() },
        modifier = modifier,
        enabled = viewModel.kioskButtonEnabled
    ) {
        val tint = if (viewModel.kioskButtonEnabled) Color.Black else Colors.GRAY_BLACK_40
        Row {
            Icon(
                painter = painterResource(R.images.ic_flag_kiosk_mode),
                contentDescription = "switch-to-kiosk",
                modifier = Modifier.size(24.dp),
                tint = tint
            )
            Text(
                text = stringResource(R.strings.settings_switch_to_kiosk),
                style = Font.JibbleTypography.body1,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                color = tint
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Shown only when the caller sees importDataVisible; importDataEnabled controls clicking and tint.
 */
@Composable
private fun ColumnScope.OpenImportDataButtonView(viewModel: SettingsViewModel) {
    val modifier = Modifier
        .fillMaxWidth()
        .align(Alignment.Start)

    TextButton(
        onClick = { viewModel.openImportData() },
        modifier = modifier,
        enabled = viewModel.importDataEnabled
    ) {
        val tint = if (viewModel.importDataEnabled) Color.Black else Colors.GRAY_BLACK_40
        Row {
            Icon(
                painter = painterResource(R.images.ic_uploading_data),
                contentDescription = "import-data",
                modifier = Modifier.size(24.dp),
                tint = tint
            )
            Text(
                text = stringResource(R.strings.settings_import_data),
                style = Font.JibbleTypography.body1,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                color = tint
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Same pattern as the other action rows, except the tint is worked out inside the Row; the result
 * is the same.
 */
@Composable
private fun ColumnScope.OpenSettingsButtonView(viewModel: SettingsViewModel) {
    val modifier = Modifier
        .fillMaxWidth()
        .align(Alignment.Start)

    TextButton(
        onClick = { viewModel.openSettings() },
        modifier = modifier,
        enabled = viewModel.settingsButtonEnabled
    ) {
        Row {
            val tint = if (viewModel.settingsButtonEnabled) Color.Black else Colors.GRAY_BLACK_40
            Icon(
                painter = painterResource(R.images.ic_settings),
                contentDescription = "open-settings",
                modifier = Modifier.size(24.dp),
                tint = tint
            )
            Text(
                text = stringResource(R.strings.settings_title),
                style = Font.JibbleTypography.body1,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                color = tint
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * The language row has no enabled flag and no inner Row: Icon and Text sit directly in the
 * button's row scope, which is why align(CenterVertically) compiles here. The Text has no color,
 * so it takes the button's content color instead of Color.Black.
 */
@Composable
private fun ColumnScope.OpenLanguageSelectorButtonView(viewModel: SettingsViewModel) {
    val modifier = Modifier
        .fillMaxWidth()
        .align(Alignment.Start)

    TextButton(
        onClick = { viewModel.selectLanguage() },
        modifier = modifier,
    ) {
        Icon(
            painter = painterResource(R.images.ic_select_lang),
            contentDescription = "select-language",
            modifier = Modifier.size(24.dp),
            tint = Color.Black
        )
        Text(
            text = stringResource(R.strings.settings_language),
            style = Font.JibbleTypography.body1,
            modifier = Modifier
                .padding(start = 8.dp)
                .align(Alignment.CenterVertically)
        )
        Spacer(modifier = Modifier.fillMaxWidth())
    }
}

/**
 * Unlike the other optional rows, this one checks its own visibility flag and returns early
 * instead of relying on the caller.
 */
@Composable
private fun ColumnScope.OpenDeveloperToolsView(viewModel: SettingsViewModel) {
    if (!viewModel.developerToolsVisible) return

    val modifier = Modifier
        .fillMaxWidth()
        .align(Alignment.Start)

    TextButton(
        onClick = { viewModel.openDeveloperTools() },
        modifier = modifier,
        enabled = viewModel.developerToolsButtonEnabled
    ) {
        Row {
            val tint = if (viewModel.developerToolsButtonEnabled) Color.Black else Colors.GRAY_BLACK_40
            Icon(
                painter = painterResource(R.images.ic_jibble),
                contentDescription = "open-developer-tools",
                modifier = Modifier.size(24.dp),
                tint = tint
            )
            Text(
                text = stringResource(R.strings.settings_testing),
                style = Font.JibbleTypography.body1,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                color = tint
            )
            Spacer(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Shows the organization switcher: an uppercased header, an optional progress indicator while
 * loading, a scrollable list of cells with a scrollbar, and a divider.
 */
@Composable
private fun ColumnScope.OrganizationListView(viewModel: SettingsViewModel) {
    if (!viewModel.organizationListVisible) return

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.strings.settings_switch_organization).uppercase(Locale.getDefault()),
            style = Font.JibbleTypography.h5,
            color = Colors.VERY_DARK_BLUE,
            textAlign = TextAlign.Start,
            modifier = Modifier.padding(start = 4.dp)
        )
        Spacer(modifier = Modifier.weight(1f))
    }

    if (viewModel.activityIndicatorVisible) {
        smallProgressIndicator()
    }

    // One scroll state is shared by the list and the scrollbar, so dragging either one moves the
    // other.
    val scrollState = rememberScrollState()

    Box(modifier = Modifier) {
        // The list has a fixed 138 dp height and scrolls past it; the 12 dp end padding keeps cell
        // content out from under the scrollbar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(138.dp)
                .padding(end = 12.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The index is passed down only to pick each cell's badge color.
            viewModel.organizations.forEachIndexed { index, cellViewModel ->
                organizationCellView(viewModel, cellViewModel, index)
            }
        }

        // The scrollbar is 120 dp tall, shorter than the 138 dp list, and is centered against the
        // list's right edge inside the Box.
        VerticalScrollbar(
            rememberScrollbarAdapter(scrollState),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .height(120.dp)
        )
    }

    Divider(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        color = Colors.DUSK_10,
        thickness = 1.dp
    )
}

/**
 * One organization row: the whole row is clickable and sends the organization to the view model,
 * and a green checkmark appears at the end when the cell is marked selected.
 */
@Composable
private fun organizationCellView(
    viewModel: SettingsViewModel,
    organizationCellViewModel: OrganizationCellViewModel,
    index: Int
) {
    Row(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .clickable {
                viewModel.selectOrganization(organizationCellViewModel.organization)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Colors.ORGANIZATION_COLORS[index % Colors.ORGANIZATION_COLORS.size]),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = organizationCellViewModel.organization.getInitials(),
                color = Color.White,
                textAlign = TextAlign.Center
            )
        }
        Text(
            text = organizationCellViewModel.organization.name,
            modifier = Modifier
                .padding(start = 8.dp)
                .align(Alignment.CenterVertically),
            color = Color.Black,
            style = Font.JibbleTypography.body1
        )
        // The weighted Spacer takes up the remaining width, so the checkmark sits at the far end
        // of the row whatever the length of the name.
        Spacer(modifier = Modifier.weight(1f))
        if (organizationCellViewModel.isSelected) {
            Icon(
                painter = painterResource(R.images.ic_check_mark),
                contentDescription = "checkmark",
                tint = Colors.GREEN,
                modifier = Modifier.size(24.dp)
            )
        }
    }
}
