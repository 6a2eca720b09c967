/*
 * Compose pieces for the login screen: a sign-up prompt driven by LoginViewModel, and two
 * dialog-window bodies that each get their view model from Koin. The dialog helpers extend
 * DialogWindowScope, so they can only be called inside a dialog window's content. The caller
 * supplies the ParametersHolder that Koin hands to the view model's definition. Nothing here keeps
 * state of its own.
 */
package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.largeProgressIndicator
import io.jibble.desktopclient.utils.JibbleTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import androidx.compose.ui.window.DialogWindowScope
import io.jibble.desktopclient.ui.developertools.DeveloperToolsView
import io.jibble.desktopclient.ui.developertools.DeveloperToolsViewModel
import io.jibble.desktopclient.ui.localnetworkpermission.LocalNetworkPermissionView
import io.jibble.desktopclient.ui.localnetworkpermission.LocalNetworkPermissionViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersHolder



// Sign-up prompt with its button; rendered only while the view model marks it visible.
@Composable
internal fun SignUpView(viewModel: LoginViewModel) {
    // When the flag is false, nothing is emitted and the column takes up no space.
    if (viewModel.signUpButtonVisible) {
        Column(
            modifier = Modifier
                .padding(top = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.strings.login_dont_have_an_account),
                style = Font.jibbleTypography.body2,
            )
            // The click only forwards to viewModel.signUp(); what sign-up does is up to the view
            // model.
            SecondaryButton(
                text = stringResource(R.strings.login_action_sign_up),
                onClick = { viewModel.signUp() },
            )
        }
    }
}

/**
 * Scope-aware wrapper that resolves [DeveloperToolsViewModel] from the local Koin scope,
 * then renders the [DeveloperToolsView].
 */
@Composable
internal fun DialogWindowScope.DeveloperToolsDialogContent(holder: ParametersHolder) {
    // The lambda returns the caller's holder unchanged, so the definition receives exactly the
    // parameters built by whoever opened the dialog.
    val model = koinInject<DeveloperToolsViewModel>(parameters = { holder })
    // window comes from DialogWindowScope, which gives the tools view the dialog's own window.
    DeveloperToolsView(
        viewModel = model,
        window = window
    )
}

/**
 * Scope-aware wrapper that resolves [LocalNetworkPermissionViewModel] from the local Koin scope,
 * then renders the [LocalNetworkPermissionView].
 */
@Composable
internal fun DialogWindowScope.LocalNetworkPermissionDialogContent(holder: ParametersHolder) {
    val model = koinInject<LocalNetworkPermissionViewModel>(parameters = { holder })
    // Unlike the developer tools view, this view receives only its view model and not the window.
    LocalNetworkPermissionView(viewModel = model)
}
