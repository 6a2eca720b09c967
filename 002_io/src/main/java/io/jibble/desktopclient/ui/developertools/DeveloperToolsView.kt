/*
 * Builds the developer tools screen as one scrolling column of sections, each reading its state
 * from DeveloperToolsViewModel and sending every edit and click back to it as a method call. No
 * field keeps its own state, so a change shows only after the view model updates the property the
 * section reads. Two dialogs sit outside the column and are composed only while their visibility
 * flags are set. Data loading starts once, on first composition. Small private helpers give every
 * section the same header spacing, 16 dp side padding, bordered text fields and colored rounded
 * buttons.
 */
package io.jibble.desktopclient.ui.developertools

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import io.jibble.desktopclient.logic.developertools.DeveloperToolsInteractor
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.twofactor.TwoFactorView
import io.jibble.desktopclient.ui.twofactor.TwoFactorViewModel
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.Window
import org.koin.compose.currentKoinScope

/**
 * The window is not used by the sections. It is passed on to both dialog views, so that they can
 * be placed relative to it.
 */
@Composable
fun DeveloperToolsView(
    viewModel: DeveloperToolsViewModel,
    window: Window,
) {
    // The padding comes after verticalScroll, so the 16 dp bottom space is part of the scrolled
    // content rather than a fixed margin around the viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The calls below set the on-screen order of the sections from top to bottom.
        EnvironmentSection(viewModel)
        UploadDelaysSection(viewModel)
        TestDataSection(viewModel)
        ToolsSection(viewModel)
        ImpersonateSection(viewModel)
        DangerZoneSection(viewModel)

        ErrorAlertView(viewModel)
    }

    // These sit outside the Column. ScreenshotExportDialogView emits a separate DialogWindow, so
    // it takes no space in the column's layout.
    ScreenshotExportDialogView(viewModel, window)
    TwoFactorAuthenticationDialogView(viewModel, window)

    // The key is a constant, so recomposition never relaunches the effect. loadData runs again
    // only if this view leaves composition and is composed anew.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun EnvironmentSection(viewModel: DeveloperToolsViewModel) {
    // Tab titles come from DeveloperToolsInteractor.ENVS, and a tab's position in that list is the
    // index passed to selectTabIndex. The highlight moves only after the view model changes
    // tabIndex.
    TabRow(
        selectedTabIndex = viewModel.tabIndex,
        backgroundColor = Color.White,
        contentColor = Colors.ORANGE
    ) {
        DeveloperToolsInteractor.ENVS.forEachIndexed { index, title ->
            val isSelected = viewModel.tabIndex == index
            // Text is given an explicit color, which takes precedence over the Tab's content
            // colors, so the selected and unselected colors are worked out here as well.
            val textColor = if (isSelected) Colors.ORANGE else Colors.GRAY_BLACK_40
            Tab(
                selected = isSelected,
                onClick = { viewModel.selectTabIndex(index) },
                text = { Text(text = title, color = textColor, style = Font.JibbleTypography.h5) },
                selectedContentColor = Colors.ORANGE,
                unselectedContentColor = Colors.GRAY_BLACK_40
            )
        }
    }

    // The three custom fields and their Save button appear only while this flag is true. Typing
    // only calls the update methods, and saveCustomEnvironment is a separate, explicit step.
    if (viewModel.customEnvironmentVisible) {
        SectionHeader("Custom environment")
        LabeledTextField("Server URL", viewModel.customServerUrl) { viewModel.updateCustomServerUrl(it) }
        Spacer(modifier = Modifier.height(8.dp))
        // The field does not check the trailing slash. Whatever is typed goes to
        // updateCustomWebUrl unchanged.
        LabeledTextField("Web app URL (must end with /)", viewModel.customWebUrl) { viewModel.updateCustomWebUrl(it) }
        Spacer(modifier = Modifier.height(8.dp))
        LabeledTextField("Proxy", viewModel.customProxy) { viewModel.updateCustomProxy(it) }
        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            PrimaryButton(
                text = "Save",
                onClick = { viewModel.saveCustomEnvironment() },
                modifier = Modifier.background(color = Colors.ORANGE, shape = RoundedCornerShape(6.dp))
            )
        }
    }
}

@Composable
private fun UploadDelaysSection(viewModel: DeveloperToolsViewModel) {
    // Each delay is held as a String and passed on as typed. Any conversion to milliseconds is
    // left to the view model's update and save methods, and each delay has its own Save button.
    SectionHeader("Upload delays")

    UploadDelayRow(
        label = "Time entries (ms)",
        value = viewModel.timeEntryUploadDelay,
        onValueChange = { viewModel.updateTimeEntryUploadDelay(it) },
        onSave = { viewModel.saveTimeEntryUploadDelay() }
    )
    Spacer(modifier = Modifier.height(8.dp))
    UploadDelayRow(
        label = "Screenshots (ms)",
        value = viewModel.screenshotUploadDelay,
        onValueChange = { viewModel.updateScreenshotUploadDelay(it) },
        onSave = { viewModel.saveScreenshotUploadDelay() }
    )
}

@Composable
private fun TestDataSection(viewModel: DeveloperToolsViewModel) {
    SectionHeader("Generate test data")
    // Each pair is a button label and its action. Two pairs per row give two equal-width buttons.
    SectionButtonRow(
        "20 offline screenshots" to { viewModel.generate20OfflineScreenshots() },
        "20 offline time entries" to { viewModel.generate20OfflineTimeEntries() },
    )
    Spacer(modifier = Modifier.height(8.dp))
    SectionButtonRow(
        "Failed screenshot upload" to { viewModel.generateFailedScreenshotUpload() },
        "Failed time entry upload" to { viewModel.generateFailedTimeEntryUpload() },
    )

    // The progress indicator is centered below the test data buttons and is shown only while
    // activityIndicatorVisible is true.
    if (viewModel.activityIndicatorVisible) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            smallProgressIndicator()
        }
    }
}

@Composable
private fun ToolsSection(viewModel: DeveloperToolsViewModel) {
    SectionHeader("Tools")
    // Both branches keep the same first button. Without the export button, the single remaining
    // button is padded to half the row's width by SectionButtonRow.
    if (viewModel.screenshotExportButtonVisible) {
        SectionButtonRow(
            "Reset kiosk selection" to { viewModel.resetKioskSelection() },
            "Screenshot export" to { viewModel.openScreenshotExport() },
        )
    } else {
        SectionButtonRow(
            "Reset kiosk selection" to { viewModel.resetKioskSelection() },
        )
    }
}

@Composable
private fun ImpersonateSection(viewModel: DeveloperToolsViewModel) {
    SectionHeader("Impersonate")
    Text(
        text = "Requires super admin credentials.",
        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
        style = Font.JibbleTypography.body2
    )

    DevToolsTextField(
        value = viewModel.impersonateEmail,
        onValueChange = { viewModel.updateImpersonateEmail(it) },
        placeholder = "Email"
    )
    Spacer(modifier = Modifier.height(8.dp))
    // isPassword switches DevToolsTextField to PasswordVisualTransformation, so the text is masked
    // on screen while the real value still reaches updateImpersonatePassword.
    DevToolsTextField(
        value = viewModel.impersonatePassword,
        onValueChange = { viewModel.updateImpersonatePassword(it) },
        placeholder = "Password",
        isPassword = true
    )
    Spacer(modifier = Modifier.height(8.dp))
    DevToolsTextField(
        value = viewModel.impersonatePersonId,
        onValueChange = { viewModel.updateImpersonatePersonId(it) },
        placeholder = "Person ID"
    )
    Spacer(modifier = Modifier.height(8.dp))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Clicks are ignored while impersonateEnabled is false. The view itself does not check the
        // three fields.
        PrimaryButton(
            text = "Impersonate",
            onClick = { viewModel.impersonate() },
            modifier = Modifier.background(color = Colors.ORANGE, shape = RoundedCornerShape(6.dp)),
            isEnabled = viewModel.impersonateEnabled
        )
    }
}

@Composable
private fun DangerZoneSection(viewModel: DeveloperToolsViewModel) {
    SectionHeader("Danger zone")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons have weight 1f and an 8 dp gap between them, so they split the row evenly.
        // They use the error color to stand apart from the orange buttons above.
        PrimaryButton(
            text = "Clear offline data",
            onClick = { viewModel.clearOfflineDataAndExit() },
            modifier = Modifier
                .weight(1f)
                .background(color = Colors.ERROR_COLOR, shape = RoundedCornerShape(6.dp))
        )
        PrimaryButton(
            text = "Clear all data",
            onClick = { viewModel.clearAllDataAndExit() },
            modifier = Modifier
                .weight(1f)
                .background(color = Colors.ERROR_COLOR, shape = RoundedCornerShape(6.dp))
        )
    }
}

/**
 * Each header gives 16 dp of space, a divider, 12 dp of space, and then the title with 8 dp below
 * it. Every section after the tab row therefore starts with the same separation.
 */
@Composable
private fun SectionHeader(title: String) {
    Spacer(modifier = Modifier.height(16.dp))
    Divider(color = Colors.GRAY_BLACK_10)
    Spacer(modifier = Modifier.height(12.dp))
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
        style = Font.JibbleTypography.h6
    )
}

@Composable
private fun SectionButtonRow(vararg buttons: Pair<String, () -> Unit>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each Pair is destructured into its label and its click action, in the order passed.
        buttons.forEach { (title, onClick) ->
            PrimaryButton(
                text = title,
                onClick = onClick,
                modifier = Modifier
                    .weight(1f)
                    .background(color = Colors.ORANGE, shape = RoundedCornerShape(6.dp))
            )
        }
        // A single button keeps half of the row's width
        if (buttons.size == 1) Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
private fun LabeledTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit
) {
    Text(
        text = label,
        modifier = Modifier.padding(start = 16.dp, bottom = 4.dp),
        style = Font.JibbleTypography.body2
    )
    // No modifier is passed, so the field uses the default full-width modifier with 16 dp side
    // padding, which lines up with the label above it.
    DevToolsTextField(value = value, onValueChange = onValueChange)
}

@Composable
private fun UploadDelayRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    onSave: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label has weight 1f, so it takes whatever width is left after the 100 dp field, the
        // 8 dp spacer and the Save button.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = Font.JibbleTypography.body1
        )
        DevToolsTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.width(100.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        PrimaryButton(
            text = "Save",
            onClick = onSave,
            modifier = Modifier.background(color = Colors.ORANGE, shape = RoundedCornerShape(6.dp))
        )
    }
}

/**
 * A modifier passed by the caller replaces this default rather than adding to it, so a caller that
 * wants full width or side padding must supply them itself.
 */
@Composable
private fun DevToolsTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp),
    placeholder: String? = null,
    isPassword: Boolean = false
) {
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.border(1.dp, color = Colors.GRAY_BLACK_20, shape = RoundedCornerShape(8.dp)),
        placeholder = if (placeholder != null) {
            { Text(text = placeholder, style = Font.JibbleTypography.body1) }
        } else null,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = Colors.LIGHT_BLACK,
            backgroundColor = Color.White,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            placeholderColor = Colors.LIGHT_GRAY_DEACTIVATED
        )
    )
}

@Composable
private fun TwoFactorAuthenticationDialogView(viewModel: DeveloperToolsViewModel, window: Window) {
    if (viewModel.twoFactorAuthenticationVisible) {
        // When the flag is true but the holder is null, nothing is drawn.
        val parametersHolder = viewModel.twoFactorParametersHolder ?: return
        val scope = currentKoinScope()
        // The TwoFactorViewModel is fetched from the current Koin scope with the holder as its
        // parameters. It is fetched again only when the scope or the holder changes, so
        // recomposition keeps the same instance.
        val twoFactorViewModel = remember(scope, parametersHolder) {
            scope.get<TwoFactorViewModel>(parameters = { parametersHolder })
        }
        TwoFactorView(twoFactorViewModel, window)
    }
}

@Composable
private fun ScreenshotExportDialogView(viewModel: DeveloperToolsViewModel, window: Window) {
    if (viewModel.screenshotExportScreenVisible) {
        // The size is fixed and resizable is false below, so this size is also the one used to
        // compute the position.
        val dialogSize = DpSize(500.dp, 760.dp)
        // The position is computed from the parent window's placement when the dialog is first
        // shown, for a fixed 500 x 760 dp size.
        val dialogState = remember {
            // This remember leaves composition when the flag turns false, so closing and reopening
            // the dialog computes the position again from the window's current placement.
            DialogState(
                position = window.calculateDialogPosition(dialogSize),
                size = dialogSize
            )
        }

        // The dialog exists only while screenshotExportScreenVisible is true. A close request just
        // calls closeScreenshotExport, and the window disappears once the view model clears that
        // flag. Key events go to onScreenshotExportKeyEvent, whose Boolean result tells Compose
        // whether the event was consumed.
        DialogWindow(
            onCloseRequest = { viewModel.closeScreenshotExport() },
            state = dialogState,
            title = "Screenshot export",
            resizable = false,
            onKeyEvent = viewModel::onScreenshotExportKeyEvent,
            content = { ScreenshotExportView() },
        )
    }
}
