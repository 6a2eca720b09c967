/*
 * Builds the developer-tools screen of the desktop client in Compose. Every section reads its
 * state from DeveloperToolsViewModel and sends edits and clicks back to it as method calls. The
 * main composable stacks the sections in one scrolling column, hosts two dialogs that appear only
 * when the view model says so, and starts a data load once. Text fields are controlled: each
 * keystroke goes to an update method, and for the environment and delay fields a separate Save
 * call commits the edited strings. Private helpers share the layout for headers, button rows,
 * labeled fields and one styled single-line text field.
 */
package io.jibble.desktopclient.ui.developertools

import org.koin.compose.koinInject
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
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.colorResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.logic.developertools.DeveloperToolsInteractor
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.twofactor.TwoFactorView
import io.jibble.desktopclient.ui.twofactor.TwoFactorViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.currentKoinScope
import java.awt.Window

/**
 * Entry composable for the screen; the window parameter is used only to position the dialogs.
 * Sections are drawn in a fixed top-to-bottom order inside one vertically scrolling column with a
 * bottom padding of 16dp.
 */
@Composable
fun DeveloperToolsView(viewModel: DeveloperToolsViewModel, window: Window) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .verticalScroll(rememberScrollState())
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        EnvironmentSection(viewModel)
        UploadDelaysSection(viewModel)
        TestDataSection(viewModel)
        ToolsSection(viewModel)
        ImpersonateSection(viewModel)
        DangerZoneSection(viewModel)

        ErrorAlertView(viewModel)
    }

    // These two dialogs are emitted outside the scrolling column. Each one renders nothing unless
    // its view model flag is set.
    ScreenshotExportDialogView(viewModel, window)
    TwoFactorAuthenticationDialogView(viewModel, window)

    // The constant key makes this effect run once when the view enters composition, not on every
    // recomposition. It runs again only if the view leaves composition and later re-enters it.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun EnvironmentSection(viewModel: DeveloperToolsViewModel) {
    // Tab positions map one-to-one to indices of DeveloperToolsInteractor.ENVS, so
    // viewModel.tabIndex is read as an index into that list.
    TabRow(
        selectedTabIndex = viewModel.tabIndex,
        backgroundColor = JibbleTheme.colors.surface,
        contentColor = JibbleTheme.colors.orange
    ) {
        DeveloperToolsInteractor.ENVS.forEachIndexed { index, item ->
            val isSelected = viewModel.tabIndex == index
            // The label color is set directly on the Text, so it decides the tab text color even
            // though Tab also gets selected and unselected content colors.
            val textColor = if (isSelected) {
                JibbleTheme.colors.orange
            } else {
                JibbleTheme.colors.grayBlack40
            }
            Tab(
                selected = isSelected,
                onClick = {
                    viewModel.selectTabIndex(index)
                },
                text = { Text(item, color = textColor, style = Font.jibbleTypography.h5) },
                selectedContentColor = JibbleTheme.colors.orange,
                unselectedContentColor = JibbleTheme.colors.grayBlack40
            )
        }
    }

    // The custom environment fields exist only while the view model flag is true. This view does
    // not decide which tab sets that flag.
    if (viewModel.customEnvironmentVisible) {
        SectionHeader("Custom environment")
        LabeledTextField(
            label = "Server URL",
            value = viewModel.customServerUrl,
            onValueChange = { viewModel.updateCustomServerUrl(it) }
        )
        Spacer(Modifier.height(8.dp))
        LabeledTextField(
            label = "Web app URL (must end with /)",
            value = viewModel.customWebUrl,
            onValueChange = { viewModel.updateCustomWebUrl(it) }
        )
        Spacer(Modifier.height(8.dp))
        LabeledTextField(
            label = "Proxy",
            value = viewModel.customProxy,
            onValueChange = { viewModel.updateCustomProxy(it) }
        )
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // A single call commits all three custom fields together; before that, edits only
            // change the view model's strings.
            PrimaryButton(
                text = "Save",
                onClick = { viewModel.saveCustomEnvironment() },
                modifier = Modifier.background(
                    color = JibbleTheme.colors.orange,
                    shape = RoundedCornerShape(6.dp)
                )
            )
        }
    }
}

@Composable
private fun UploadDelaysSection(viewModel: DeveloperToolsViewModel) {
    SectionHeader("Upload delays")
    // Delay values are kept and edited as raw strings; this view does no numeric parsing, and Save
    // hands the current text to the view model.
    UploadDelayRow(
        label = "Time entries (ms)",
        value = viewModel.timeEntryUploadDelay,
        onValueChange = { viewModel.updateTimeEntryUploadDelay(it) },
        onSave = { viewModel.saveTimeEntryUploadDelay() }
    )
    Spacer(Modifier.height(8.dp))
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
    // Each pair is a button title and its click action; both buttons in a row get equal width.
    SectionButtonRow(
        "20 offline screenshots" to { viewModel.generate20OfflineScreenshots() },
        "20 offline time entries" to { viewModel.generate20OfflineTimeEntries() }
    )
    Spacer(Modifier.height(8.dp))
    SectionButtonRow(
        "Failed screenshot upload" to { viewModel.generateFailedScreenshotUpload() },
        "Failed time entry upload" to { viewModel.generateFailedTimeEntryUpload() }
    )
    // The spinner sits below the test-data buttons for as long as the view model flag is true. The
    // flag is owned entirely by the view model.
    if (viewModel.activityIndicatorVisible) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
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
    // When export is hidden, the row holds a single button, and SectionButtonRow pads it so the
    // button still takes only half the width.
    if (viewModel.screenshotExportButtonVisible) {
        SectionButtonRow(
            "Reset kiosk selection" to { viewModel.resetKioskSelection() },
            "Screenshot export" to { viewModel.openScreenshotExport() }
        )
    } else {
        SectionButtonRow(
            "Reset kiosk selection" to { viewModel.resetKioskSelection() }
        )
    }
}

@Composable
private fun ImpersonateSection(viewModel: DeveloperToolsViewModel) {
    SectionHeader("Impersonate")
    Text(
        text = "Requires super admin credentials.",
        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
        style = Font.jibbleTypography.body2
    )
    // These three controlled fields feed impersonate(). The password field masks only what is
    // displayed; the view model still holds the plain text.
    DevToolsTextField(
        value = viewModel.impersonateEmail,
        onValueChange = { viewModel.updateImpersonateEmail(it) },
        placeholder = "Email"
    )
    Spacer(Modifier.height(8.dp))
    DevToolsTextField(
        value = viewModel.impersonatePassword,
        onValueChange = { viewModel.updateImpersonatePassword(it) },
        placeholder = "Password",
        isPassword = true
    )
    Spacer(Modifier.height(8.dp))
    DevToolsTextField(
        value = viewModel.impersonatePersonId,
        onValueChange = { viewModel.updateImpersonatePersonId(it) },
        placeholder = "Person ID"
    )
    Spacer(Modifier.height(8.dp))
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Whether the button is enabled comes from the view model and is not computed from the
        // fields here.
        PrimaryButton(
            text = "Impersonate",
            onClick = { viewModel.impersonate() },
            modifier = Modifier.background(
                color = JibbleTheme.colors.orange,
                shape = RoundedCornerShape(6.dp)
            ),
            enabled = viewModel.impersonateEnabled
        )
    }
}

@Composable
private fun DangerZoneSection(viewModel: DeveloperToolsViewModel) {
    SectionHeader("Danger zone")
    // These clicks call the view model right away; this view adds no confirmation step of its own.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        PrimaryButton(
            text = "Clear offline data",
            onClick = { viewModel.clearOfflineDataAndExit() },
            modifier = Modifier.weight(1f).background(
                color = colorResource(R.colors.signal_danger_100),
                shape = RoundedCornerShape(6.dp)
            )
        )
        PrimaryButton(
            text = "Clear all data",
            onClick = { viewModel.clearAllDataAndExit() },
            modifier = Modifier.weight(1f).background(
                color = colorResource(R.colors.signal_danger_100),
                shape = RoundedCornerShape(6.dp)
            )
        )
    }
}

/**
 * Each header adds 16dp of space, a divider, 12dp more, then the title. The environment tabs have
 * no header, so the first divider appears under them.
 */
@Composable
private fun SectionHeader(title: String) {
    Spacer(Modifier.height(16.dp))
    Divider(color = JibbleTheme.colors.grayBlack10)
    Spacer(Modifier.height(12.dp))
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
        style = Font.jibbleTypography.h6
    )
}

@Composable
private fun SectionButtonRow(vararg buttons: Pair<String, () -> Unit>) {
    // Every button has weight 1f, so the row width minus the 8dp gaps is split evenly. For
    // example, two buttons each get half of (width − 8dp).
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each Pair is destructured into its title and its onClick lambda.
        buttons.forEach { (title, onClick) ->
            PrimaryButton(
                text = title,
                onClick = onClick,
                modifier = Modifier.weight(1f).background(
                    color = JibbleTheme.colors.orange,
                    shape = RoundedCornerShape(6.dp)
                )
            )
        }
        // A lone button keeps half the row width
        if (buttons.size == 1) Spacer(Modifier.weight(1f))
    }
}

/**
 * Puts the label above a field that uses DevToolsTextField's default full-width, horizontally
 * padded modifier.
 */
@Composable
private fun LabeledTextField(label: String, value: String, onValueChange: (String) -> Unit) {
    Text(
        text = label,
        modifier = Modifier.padding(start = 16.dp, bottom = 4.dp),
        style = Font.jibbleTypography.body2
    )
    DevToolsTextField(value = value, onValueChange = onValueChange)
}

@Composable
private fun UploadDelayRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    onSave: () -> Unit
) {
    // The label has weight 1f, so it takes whatever width is left after the fixed 100dp field, the
    // 8dp gap and the Save button.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = Font.jibbleTypography.body1
        )
        // Passing a modifier replaces the default, so this field gets no 16dp padding of its own;
        // the row supplies the horizontal padding.
        DevToolsTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.width(100.dp)
        )
        Spacer(Modifier.width(8.dp))
        PrimaryButton(
            text = "Save",
            onClick = onSave,
            modifier = Modifier.background(
                color = JibbleTheme.colors.orange,
                shape = RoundedCornerShape(6.dp)
            )
        )
    }
}

/**
 * Any modifier from the caller replaces the whole default, fill-width included. The border is
 * added after the caller's modifier, so with the default it is drawn inside the 16dp padding.
 */
@Composable
private fun DevToolsTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
    placeholder: String? = null,
    isPassword: Boolean = false
) {
    // The indicator colors are transparent, so the rounded grey border is the field's only outline
    // instead of the material underline.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.border(1.dp, JibbleTheme.colors.grayBlack20, RoundedCornerShape(8.dp)),
        placeholder = placeholder?.let { { Text(it, style = Font.jibbleTypography.body1) } },
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = JibbleTheme.colors.lightBlack,
            backgroundColor = JibbleTheme.colors.surface,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            placeholderColor = JibbleTheme.colors.lightGrayDeactivated
        )
    )
}

@Composable
private fun TwoFactorAuthenticationDialogView(viewModel: DeveloperToolsViewModel, window: Window) {
    // Both the flag and a non-null parameters holder are needed; if either is missing, nothing is
    // drawn.
    if (viewModel.twoFactorAuthenticationVisible) {
        viewModel.twoFactorParametersHolder?.let {
            val scope = currentKoinScope()
            // The remember keys make Koin build a new TwoFactorViewModel only when the scope or
            // the holder instance changes. The lambda returns the holder itself as the parameters
            // for that definition.
            val twoFactorViewModel = remember(scope, it) { scope.get<TwoFactorViewModel> { it } }
            TwoFactorView(twoFactorViewModel, window)
        }
    }
}

@Composable
private fun ScreenshotExportDialogView(viewModel: DeveloperToolsViewModel, window: Window) {
    // The dialog size is fixed at 500 by 760 dp and the dialog cannot be resized.
    if (viewModel.screenshotExportScreenVisible) {
        val size = DpSize(500.dp, 760.dp)
        // This remember has no keys, but it sits inside the if, so closing the dialog drops the
        // state. Reopening it computes the position against the parent window again.
        val state = remember {
            DialogState(
                position = window.calculateDialogPosition(size),
                size = size
            )
        }
        DialogWindow(
            onCloseRequest = { viewModel.closeScreenshotExport() },
            state = state,
            title = "Screenshot export",
            undecorated = false,
            transparent = false,
            resizable = false,
            onKeyEvent = { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyUp) {
                    if (keyEvent.key == Key.Escape) {
                        viewModel.closeScreenshotExport()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        ) {
            // koinInject() resolves the argument from the type of ScreenshotExportView's
            // parameter.
            io.jibble.desktopclient.ui.screenshotexport.ScreenshotExportView(koinInject())
        }
    }
}
