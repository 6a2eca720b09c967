/*
 * Shows sign-up as a fixed 900 by 700 dp, centered, non-resizable dialog whose content follows the
 * view model. The current step picks the step view, a scrim with a spinner covers it while
 * loading, and the error alert sits on top. Close requests and key events go to the view model,
 * and data loads once on first composition.
 */
package io.jibble.desktopclient.ui.signup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.WindowPosition
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.SignUpStep
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.JibbleTheme

@Suppress("ktlint:standard:function-naming")
@Composable
fun SignUpView(
    viewModel: SignUpViewModel,
) {
    // The remembered state keeps the same position and size across recompositions instead of
    // resetting them.
    val state =
        remember {
            DialogState(
                position = WindowPosition(Alignment.Center),
                size = DpSize(width = 900.dp, height = 700.dp),
            )
        }

    // The handlers are remembered per view model, so the references change only if the view model
    // does.
    DialogWindow(
        onCloseRequest = remember(viewModel) { viewModel::dismiss },
        state = state,
        resizable = false,
        title = stringResource(R.strings.login_sign_up),
        onKeyEvent = remember(viewModel) { viewModel::onKeyEvent },
    ) {
        Box(
            modifier = Modifier.fillMaxSize().background(color = JibbleTheme.colors.surface),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Using when as an expression with run makes it exhaustive, so a new SignUpStep
                // without a branch fails to compile.
                when (val currentStep = viewModel.currentStep) {
                    SignUpStep.ACCOUNT -> SignUpAccountStepView(viewModel = viewModel)
                    SignUpStep.COMPANY -> SignUpCompanyStepView(viewModel = viewModel)
                }.run { }
            }

            // Drawn after the column in the same Box, the scrim covers the step content.
            if (viewModel.activityIndicatorVisible) {
                Box(
                    modifier = Modifier.fillMaxSize().background(color = JibbleTheme.colors.loadingScrim),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = JibbleTheme.colors.orange, strokeWidth = 3.dp)
                }
            }

            // Composed last, the alert draws above the scrim.
            ErrorAlertView(viewModel = viewModel)
        }
    }

    // A constant key runs loadData once per entry into composition, not on recomposition.
    LaunchedEffect(key1 = "onCreate") {
        viewModel.loadData()
    }
}
