package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun LoginView(viewModel: LoginViewModel, window: ComposeWindow) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(LayoutPaddings.screenHorizontal).padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The form and its dividers appear only once state is non-null, but the developer tools
        // button below always shows, so the tools stay reachable before state loads.
        viewModel.state?.let { state ->
            state.error?.let { error ->
                ErrorValue(
                    text = error
                )
                Spacer(modifier = Modifier.height(32.dp))
            }

            CompanyLoginForm(
                state = state,
                viewModel = viewModel
            )

            Spacer(modifier = Modifier.height(24.dp))

            OrDivider()

            Spacer(modifier = Modifier.height(24.dp))

            OauthSection(
                state = state,
                viewModel = viewModel
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // With unbounded = true the row is measured without the Box's width limit, so a long
        // environment label can spill past the padded column instead of being squeezed.
        Box(modifier = Modifier.fillMaxWidth().wrapContentSize(unbounded = true)) {
            // DeveloperToolsButton is a ColumnScope extension, so it is called with the outer
            // Column's receiver rather than the Box's. That lets its Modifier.align take a
            // horizontal alignment instead of BoxScope's two-axis one.
            this@Column.DeveloperToolsButton(viewModel)
        }
    }

    EnvironmentOverrideDialog(
        viewModel = viewModel,
        window = window
    )

    DeveloperToolsDialog(
        viewModel = viewModel,
        window = window
    )

    viewModel.state?.let {
        OauthProviderPreviewDialog(
            viewModel = viewModel,
            window = window,
            state = it
        )
    }
}

@Composable
private fun OrDivider() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both dividers take weight 1f and split the leftover width equally, which keeps the text
        // centred between them.
        Divider(
            modifier = Modifier.weight(1f),
            color = JibbleTheme.colors.grayBlack10
        )
        Text(
            text = stringResource(R.strings.login_or),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.grayBlack50
        )
        Divider(
            modifier = Modifier.weight(1f),
            color = JibbleTheme.colors.grayBlack10
        )
    }
}

@Composable
private fun ColumnScope.DeveloperToolsButton(viewModel: LoginViewModel) {
    Row(
        modifier = Modifier.align(Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(onClick = viewModel::openDeveloperTools) {
            Text(
                text = stringResource(R.strings.login_developer_tools_option),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body2
            )
        }
        EnvironmentOverrideLabel(viewModel)
    }
}

@Composable
private fun testingRowTextStyle(): TextStyle {
    val base = Font.jibbleTypography.body1
    // The result is 1.2 times body1's size, so a 10sp body1 gives 12sp.
    return base.copy(fontSize = Font.jibbleTypography.body1.fontSize * 1.2)
}

@Composable
private fun DeveloperToolsDialog(viewModel: LoginViewModel, window: ComposeWindow) {
    // The dialog is composed only while a parameters holder exists, and
    // developerToolsScreenVisible separately shows or hides it.
    viewModel.developerToolsParametersHolder?.let { parametersHolder ->
        val size = DpSize(550.dp, 850.dp)
        DialogWindow(
            title = stringResource(R.strings.settings_title),
            // Centered relative to the parent window; the state is rebuilt on each recomposition
            state = DialogState(
                position = window.calculateDialogPosition(size),
                size = size
            ),
            visible = viewModel.developerToolsScreenVisible,
            undecorated = false,
            transparent = false,
            resizable = false,
            onCloseRequest = viewModel::closeDeveloperTools,
            onKeyEvent = viewModel::onDeveloperToolsKeyEvent
        ) {
            DeveloperToolsScreen(parametersHolder)
        }
    }
}
