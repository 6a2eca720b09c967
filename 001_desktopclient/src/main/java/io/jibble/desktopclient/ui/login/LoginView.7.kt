package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.socialsignup.SocialSignupView
import io.jibble.desktopclient.ui.socialsignup.SocialSignupViewModel
import io.jibble.desktopclient.ui.twofactor.TwoFactorView
import io.jibble.desktopclient.ui.twofactor.TwoFactorViewModel
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.LocalKoinScope

@Composable
private fun EnvironmentOverrideLabel(viewModel: LoginViewModel) {
    // Shown only when an override is set.
    viewModel.environmentOverride?.let {
        Text(
            text = "Environment: $it",
            style = testingRowTextStyle(),
            modifier = Modifier.padding(start = 8.dp),
        )
    }
}

@Composable
private fun TwoFactorAuthenticationDialog(
    viewModel: LoginViewModel,
    window: ComposeWindow,
) {
    if (!viewModel.twoFactorAuthenticationVisible) return

    // Nothing is shown without parameters, even when the visible flag is set.
    val parametersHolder = viewModel.twoFactorParametersHolder ?: return
    // Remembering the provider on the holder keeps the same lambda while the holder is unchanged,
    // so the view model below is fetched again only when a new holder arrives.
    val parametersProvider =
        remember(parametersHolder) {
            { parametersHolder }
        }
    // Resolve the view model from the current Koin scope, keyed on its parameters
    val scope = LocalKoinScope.current
    // Keyed on scope and provider, so recomposition reuses one TwoFactorViewModel until either
    // changes.
    val twoFactorViewModel =
        remember(scope, parametersProvider) {
            scope.get<TwoFactorViewModel>(parameters = parametersProvider)
        }
    TwoFactorView(viewModel = twoFactorViewModel, window = window)
}

@Composable
private fun SocialSignupDialog(
    viewModel: LoginViewModel,
    window: ComposeWindow,
) {
    if (!viewModel.socialSignupVisible) return

    val parametersHolder = viewModel.socialSignupParametersHolder ?: return
    // Same keying as the two-factor dialog: a new holder yields a new SocialSignupViewModel, and
    // the same holder reuses the existing one.
    val parametersProvider =
        remember(parametersHolder) {
            { parametersHolder }
        }
    val scope = LocalKoinScope.current
    val signupViewModel =
        remember(scope, parametersProvider) {
            scope.get<SocialSignupViewModel>(parameters = parametersProvider)
        }
    SocialSignupView(viewModel = signupViewModel, window = window)
}

@Composable
private fun LocalNetworkPermissionDialog(
    viewModel: LoginViewModel,
    window: ComposeWindow,
) {
    if (!viewModel.localNetworkPermissionVisible) return

    val parametersHolder = viewModel.localNetworkPermissionParametersHolder ?: return
    // The position is computed from the parent window and this fixed 440×360 dp size.
    val dialogSize = DpSize(440.dp, 360.dp)
    val title = stringResource(R.strings.local_network_permission_title)
    val state =
        DialogState(
            position = calculateDialogPosition(window, dialogSize),
            size = dialogSize,
        )
    // Remembered per view model so the dialog gets stable callbacks across recompositions.
    val onCloseRequest =
        remember(viewModel) {
            { viewModel.closeLocalNetworkPermission() }
        }
    val onKeyEvent = remember(viewModel) { viewModel::onLocalNetworkPermissionKeyEvent }

    DialogWindow(
        visible = viewModel.localNetworkPermissionVisible,
        onCloseRequest = onCloseRequest,
        title = title,
        state = state,
        resizable = false,
        onKeyEvent = onKeyEvent,
    ) {
        localNetworkPermissionDialogContent(parametersHolder = parametersHolder, scope = this)
    }
}
