package io.jibble.desktopclient.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.awt.ComposeWindow
import io.jibble.desktopclient.ui.forgotpassword.ForgotPasswordView
import io.jibble.desktopclient.ui.forgotpassword.ForgotPasswordViewModel
import io.jibble.desktopclient.ui.signup.SignUpView
import io.jibble.desktopclient.ui.signup.SignUpViewModel
import org.koin.compose.LocalKoinScope
import org.koin.core.parameter.ParametersHolder

@Composable
private fun SignUpDialog(viewModel: LoginViewModel) {
    val isVisible = viewModel.signUpDialogVisible
    val signUpParametersHolder = viewModel.signUpParametersHolder
        if (!isVisible || signUpParametersHolder == null) return

        val scope = LocalKoinScope.current

        // Remembered per holder so the lambda keeps its identity across recompositions; a new
        // lambda each time would change the key below and resolve a fresh view model.
        val parametersProvider: () -> ParametersHolder = remember(signUpParametersHolder) { { signUpParametersHolder } }

        // Resolved once per scope and holder, so dialog state survives recomposition until the
        // holder changes.
        val signUpViewModel: SignUpViewModel = remember(scope, parametersProvider) {
            scope.get(parameters = parametersProvider)
        }

        SignUpView(viewModel = signUpViewModel)
}

@Composable
private fun ForgotPasswordDialog(viewModel: LoginViewModel, window: ComposeWindow) {
    val isVisible = viewModel.forgotPasswordVisible
    val forgotPasswordParametersHolder = viewModel.forgotPasswordParametersHolder
    if (!isVisible || forgotPasswordParametersHolder == null) return

    val scope = LocalKoinScope.current
    // Same keying as the sign-up dialog: a new holder gives a new view model.
    val parametersProvider: () -> ParametersHolder =
        remember(forgotPasswordParametersHolder) { { forgotPasswordParametersHolder } }
    val forgotViewModel: ForgotPasswordViewModel = remember(scope, parametersProvider) {
        scope.get(parameters = parametersProvider)
    }

    ForgotPasswordView(viewModel = forgotViewModel, window = window)
}
