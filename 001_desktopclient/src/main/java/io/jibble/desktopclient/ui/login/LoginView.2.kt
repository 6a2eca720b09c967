package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.progressindicator.mediumProgressIndicator
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
private fun LoginForm(viewModel: LoginViewModel, focusManager: FocusManager) {
    Column(
        modifier = Modifier.padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {

        Spacer(Modifier.height(height = 24.dp))
        Text(
            text = stringResource(R.strings.login_to_continue),
            color = JibbleTheme.colors.grayBlack80,
            fontWeight = FontWeight.Bold,
            style = Font.jibbleTypography.h4
        )

        Spacer(Modifier.height(height = 16.dp))
        ConnectWithSSOView(viewModel)

        Spacer(Modifier.height(height = 16.dp))
        OrDivider()


        Spacer(Modifier.height(height = 16.dp))
        // Only the email field receives the focus manager; the password field is given just the
        // view model.
        EmailField(viewModel, focusManager)

        Spacer(Modifier.height(height = 8.dp))
        // The error view is added only while it is visible, so the fields below shift down when an
        // error appears; the spacer above stays either way.
        if (viewModel.emailValidationError.visible) {
            ValidationErrorView(viewModel.emailValidationError.text)
        }


        Spacer(Modifier.height(height = 8.dp))
        PasswordField(viewModel)

        Spacer(Modifier.height(height = 8.dp))
        if (viewModel.passwordValidationError.visible) {
            ValidationErrorView(viewModel.passwordValidationError.text)
        }

        Spacer(Modifier.height(height = 8.dp))
        ForgotPasswordLink(viewModel)

        Spacer(Modifier.height(height = 8.dp))
        EnterpriseLoginView(viewModel)


        Spacer(Modifier.height(height = 16.dp))
        LoginButton(viewModel)
        // The indicator appears below the login button and does not replace it, so the button
        // stays on screen while loading.
        if (viewModel.activityIndicatorVisible) {
            mediumProgressIndicator()
        }

        if (viewModel.signUpButtonVisible) {
            // The spacer sits inside the condition so no extra gap is left when the sign-up button
            // is hidden.
            Spacer(Modifier.height(height = 8.dp))
            SecondaryButton(
                text = stringResource(R.strings.login_sign_up),
                onClick = { viewModel.openSignUp() }
            )
        }
    }
}

@Composable
private fun LogoHeader(viewModel: LoginViewModel) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        if (viewModel.openDeveloperToolsVisible) {
            DeveloperToolsButton(viewModel)
            // Returning from the Column lambda skips the logo row, so while developer tools are
            // visible the header shows only that button, never both.
            return@Column
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(resource = R.images.ic_jibble),
                contentDescription = "jibble logo",
                modifier = Modifier
                    .wrapContentSize()
                    .padding(end = 3.dp)
            )

            Image(
                painter = painterResource(resource = R.images.ic_jibble_text_logo),
                contentDescription = "jibble text logo",
                modifier = Modifier
                    .wrapContentSize()
            )
        }
    }
}
