package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

// SSO login section: the connect-with heading, the row of provider buttons,
// the circular activity indicator with its cancel button, and the reusable
// circular SSO icon button.

@Composable
private fun ConnectWithSSOView(viewModel: LoginViewModel) {
    // No container wraps these children, so the heading, spacer, rows and indicator are laid out
    // by the caller's layout, which must stack them vertically.
    Text(
        text = stringResource(R.strings.login_connect_with),
        color = JibbleTheme.colors.lightGrayDeactivated,
        style = Font.jibbleTypography.body2,
    )

    Spacer(Modifier.height(12.dp))

    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SSOButton(R.images.ic_facebook, "Sign in with Facebook") { viewModel.loginWithFacebook() }
        SSOButton(R.images.ic_google, "Sign in with Google") { viewModel.loginWithGoogle() }
        SSOButton(R.images.ic_apple, "Sign in with Apple") { viewModel.loginWithApple() }
        SSOButton(R.images.ic_microsoft, "Sign in with Microsoft") {
            viewModel.loginWithMicrosoft()
        }
        SSOButton(R.images.ic_payroll_panda, "Sign in with PayrollPanda") {
            viewModel.loginWithPpc()
        }
    }

    if (viewModel.ssoActivityIndicatorVisible) {
        // The gap lives inside the condition so that no empty space is left below the provider row
        // while the indicator is hidden.
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = JibbleTheme.colors.orange,
                strokeWidth = 3.dp,
            )
            // Cancel sits next to the spinner so a pending sign-in can be abandoned from the same
            // place.
            SecondaryButton(text = stringResource(R.strings.action_cancel), onClick = { viewModel.cancelSSO() })
        }
    }
}

/**
 * A 44dp circular image used as a button. The content description is what accessibility services
 * read, since there is no visible label.
 */
@Composable
private fun SSOButton(
    iconResource: ImageResource,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // Clip comes before clickable so the press indication is drawn inside the circle, not the
    // square bounds.
    Image(
        painter = painterResource(iconResource),
        contentDescription = contentDescription,
        modifier =
            Modifier
                .size(44.dp)
                .clip(CircleShape)
                .clickable(onClick = onClick),
    )
}
