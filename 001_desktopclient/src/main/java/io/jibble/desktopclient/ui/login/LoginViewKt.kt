@file:JvmName("LoginViewKt")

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

@Composable
fun LoginView(viewModel: LoginViewModel, window: ComposeWindow) {
    // Scene
    val focusManager = LocalFocusManager.current
    // A non-null value is a one-shot request: focus moves down one field, then the flag is cleared
    // so later recompositions don't keep moving focus.
    if (viewModel.moveFocusToNextField != null) {
        focusManager.moveFocus(FocusDirection.Down)
        viewModel.moveFocusToNextField = null
    }

    // Content
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .background(JibbleTheme.colors.surface),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Weight 1 takes all height left over, which pushes the sign-up view to the bottom.
        Column(
            modifier = Modifier.weight(1.0F),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Sign-up loading overlay
            if (viewModel.signUpLoadingVisible) {
                // Progress indicator
                largeProgressIndicator()
            } else {
                LogoHeader(viewModel)
                LoginForm(viewModel, focusManager)
            }
        }
        // Signup view
        if (!viewModel.signUpLoadingVisible)
            // Hidden during sign-up loading so only the progress indicator shows.
            SignUpView(viewModel)

        // Others
        ErrorAlertView(viewModel)

        // Dialogs
        DeveloperToolsDialog(viewModel, window)
        TwoFactorAuthenticationDialog(viewModel, window)
        SocialSignupDialog(viewModel, window)
        ForgotPasswordDialog(viewModel, window)
        LocalNetworkPermissionDialog(viewModel, window)
        SignUpDialog(viewModel)
    }

    // Lifecycle
    LaunchedEffect("onCreate") {
        // The key is a constant, so loading runs once when the view enters composition, not on
        // every recomposition.
        viewModel.loadData()
    }
}
