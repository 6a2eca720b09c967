package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font

// Sign-up prompt with its button; rendered only while the view model marks it visible.
@Composable
private fun SignUpView(viewModel: LoginViewModel) {
    // When hidden, the column and its 32 dp top padding are skipped as well, so no empty gap is
    // left.
    if (viewModel.signUpButtonVisible) {
        // Prompt text and button stack from the top and share one horizontal center.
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
            SecondaryButton(
                text = stringResource(R.strings.login_action_sign_up),
                onClick = { viewModel.signUp() },
            )
        }
    }
}
