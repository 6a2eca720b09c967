/*
 * Draws the desktop login screen in Compose as a view over LoginViewModel: every field, flag and
 * error it shows is read from the view model, and every click, keystroke and key action is
 * forwarded to one of its methods. LoginView stacks the logo header, the login form, the sign-up
 * section, the error alert and a set of dialog composables, and starts the view model's data load
 * once when it enters composition. Every dialog but the developer tools one stays out of the tree
 * until the view model exposes both its visibility flag and a Koin parameters holder. The
 * two-factor, social sign-up, forgot-password and sign-up dialogs then resolve their own view
 * models from the current Koin scope with that holder, remembered so that recompositions reuse the
 * same instance.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.largeProgressIndicator
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.font.FontWeight
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.progressindicator.mediumProgressIndicator
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import io.jibble.desktopclient.utils.errorColor
import androidx.compose.foundation.clickable
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.focusProperties
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.ui.draw.clip
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.StringResource
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Divider
import androidx.compose.material.TextButton
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import io.jibble.desktopclient.utils.calculateDialogPosition
import androidx.compose.runtime.remember
import io.jibble.desktopclient.ui.socialsignup.SocialSignupView
import io.jibble.desktopclient.ui.socialsignup.SocialSignupViewModel
import io.jibble.desktopclient.ui.twofactor.TwoFactorView
import io.jibble.desktopclient.ui.twofactor.TwoFactorViewModel
import org.koin.compose.currentKoinScope
import io.jibble.desktopclient.ui.forgotpassword.ForgotPasswordView
import io.jibble.desktopclient.ui.forgotpassword.ForgotPasswordViewModel
import io.jibble.desktopclient.ui.signup.SignUpView
import io.jibble.desktopclient.ui.signup.SignUpViewModel
import org.koin.core.parameter.ParametersHolder

private val emailLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.strings.login_email),
        style = Font.jibbleTypography.body1
    )
}

private val passwordLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.strings.login_password),
        style = Font.jibbleTypography.body1
    )
}

private val enterpriseHintLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.strings.login_enterprise_hint),
        style = Font.jibbleTypography.body1
    )
}

private val loginButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.strings.login_action_login),
    )
}

private val testingRowContent: @Composable RowScope.() -> Unit = {
    val contentColor = JibbleTheme.colors.black

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            painter = painterResource(R.images.ic_jibble),
            contentDescription = "open-developer-tools",
            modifier = Modifier.size(28.8.dp),
            tint = contentColor,
        )

        Text(
            text = stringResource(R.strings.settings_testing),
            modifier = Modifier.padding(start = 8.dp).align(Alignment.CenterVertically),
            color = contentColor,
            style = testingRowTextStyle(),
        )
    }
}

@Composable
fun LoginView(viewModel: LoginViewModel, window: ComposeWindow) {
    // Scene
    val focusManager = LocalFocusManager.current
    // A pending focus request from the view model is consumed during composition: focus moves one
    // step down and the field is set back to null, so the move happens once per request rather
    // than on every later recomposition.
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
        // Weight 1 gives this inner column all the height the sign-up section below does not take,
        // and centres the header and form vertically inside it, which keeps the sign-up section at
        // the bottom of the screen.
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
                // Header and form are composed only while no sign-up is loading; during loading
                // the large spinner takes their place.
                LogoHeader(viewModel)
                LoginForm(viewModel, focusManager)
            }
        }
        // Signup view
        if (!viewModel.signUpLoadingVisible)
            // Uses the same flag as the branch above, so the bottom sign-up section and the
            // loading spinner are never shown together.
            SignUpView(viewModel)

        // Others
        ErrorAlertView(viewModel)

        // Dialogs
        DeveloperToolsDialog(viewModel, window)
        // Each dialog composable is called on every pass and decides for itself whether to show;
        // all but DeveloperToolsDialog return early unless their view model flag is on and their
        // parameters holder is set.
        TwoFactorAuthenticationDialog(viewModel, window)
        SocialSignupDialog(viewModel, window)
        ForgotPasswordDialog(viewModel, window)
        LocalNetworkPermissionDialog(viewModel, window)
        SignUpDialog(viewModel)
    }

    // Lifecycle
    LaunchedEffect("onCreate") {
        // The constant key means the effect starts when LoginView enters composition and is not
        // restarted by recompositions; loadData runs again only if LoginView leaves the
        // composition and comes back.
        viewModel.loadData()
    }
}

@Composable
private fun LoginForm(viewModel: LoginViewModel, focusManager: FocusManager) {
    // Fixed top-down order: heading, SSO buttons, divider, email, password, forgot-password link,
    // enterprise options, login button, then the optional sign-up button. The spacers between the
    // optional error rows stay in place when those rows are hidden, so the gaps do not collapse.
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
        EmailField(viewModel, focusManager)

        Spacer(Modifier.height(height = 8.dp))
        // The error row appears only while the view model marks it visible; the same flag also
        // switches the email field's border colour through errorColor.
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
        // The medium spinner is added under the login button rather than replacing it, and the
        // button takes no enabled flag, so it stays clickable while the spinner shows.
        if (viewModel.activityIndicatorVisible) {
            mediumProgressIndicator()
        }

        // The spacer sits inside the condition, so hiding the sign-up button also removes its gap.
        if (viewModel.signUpButtonVisible) {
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
        // When developer tools are available, the button replaces the logo: returning from the
        // Column lambda skips the logo row for this composition.
        if (viewModel.openDeveloperToolsVisible) {
            DeveloperToolsButton(viewModel)
            return@Column
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.images.ic_jibble),
                contentDescription = "jibble logo",
                modifier = Modifier
                    .wrapContentSize()
                    .padding(end = 3.dp)
            )

            Image(
                painter = painterResource(R.images.ic_jibble_text_logo),
                contentDescription = "jibble text logo",
                modifier = Modifier
                    .wrapContentSize()
            )
        }
    }
}

@Composable
private fun EmailField(viewModel: LoginViewModel, focusManager: FocusManager) {
    val email = viewModel.email
    // The text shown is always viewModel.email and each edit goes to emailChanged, so the field
    // only changes if the view model updates email. The Next action moves focus one step down.
    TextField(
        value = email,
        onValueChange = { viewModel.emailChanged(it) },
        modifier = Modifier.fillMaxWidth()
            .border(
                1.dp,
                viewModel.emailValidationError.visible.errorColor(),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(R.strings.placeholder_email_address.localized()) },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(
            onNext = { focusManager.moveFocus(FocusDirection.Down) }
        ),
        singleLine = true,
        colors = jibbleTextFieldColors()
    )
}

@Composable
private fun PasswordField(viewModel: LoginViewModel) {
    val password = viewModel.password
    // A blank password, including one of only spaces, gets no visibility toggle; for example "  "
    // shows no trailing icon while " a" does. Masking follows passwordVisible, and the Next action
    // calls loginClicked instead of moving focus, so pressing it in this field submits the form.
    TextField(
        value = password,
        onValueChange = { viewModel.passwordChanged(it) },
        modifier = Modifier.fillMaxWidth()
            .border(
                1.dp,
                viewModel.passwordValidationError.visible.errorColor(),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(R.strings.placeholder_password.localized()) },
        trailingIcon = if (password.isNotBlank()) {
            { PasswordVisibilityToggle(viewModel) }
        } else null,
        visualTransformation = if (viewModel.passwordVisible) {
            VisualTransformation.None
        } else {
            PasswordVisualTransformation()
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(
            onNext = { viewModel.loginClicked() }
        ),
        singleLine = true,
        colors = jibbleTextFieldColors()
    )
}

@Composable
private fun PasswordVisibilityToggle(viewModel: LoginViewModel) {
    // Both values follow passwordVisible: when true the icon is ic_visibility with description
    // hide_password, when false ic_visibility_off with show_password. A press calls
    // togglePasswordVisibility and the new state arrives through the view model.
    val iconRes = if (viewModel.passwordVisible) R.images.ic_visibility else R.images.ic_visibility_off
    val contentDescription = if (viewModel.passwordVisible) "hide_password" else "show_password"
    IconButton(
        onClick = { viewModel.togglePasswordVisibility() },
        content = {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription
            )
        },
    )
}

@Composable
private fun jibbleTextFieldColors(): TextFieldColors = TextFieldDefaults.textFieldColors(
    textColor = JibbleTheme.colors.lightBlack,
    backgroundColor = JibbleTheme.colors.surface,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    placeholderColor = JibbleTheme.colors.lightGrayDeactivated
)

@Composable
private fun ColumnScope.EnterpriseLoginView(viewModel: LoginViewModel) {
    // The ColumnScope receiver is needed only to hand on to the checkbox row, which aligns itself
    // to the start of the surrounding column.
    EnterpriseLoginCheckbox(viewModel)

    if (viewModel.customServerVisible) {
        ServerAddressField(viewModel)
    }

    // The server URL error is checked separately from customServerVisible, so it still shows after
    // the address field is hidden if the view model keeps it visible.
    if (viewModel.serverUrlValidationError.visible) {
        ValidationErrorView(viewModel.serverUrlValidationError.text)
    }
}

@Composable
private fun ColumnScope.EnterpriseLoginCheckbox(viewModel: LoginViewModel) {
  Row(
    modifier =
      Modifier.align(Alignment.Start).focusProperties {
        canFocus = false
      },
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Drop the minimum touch-target padding so the checkbox sits tight against its label
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
      // The checkbox and the label both call toggleEnterpriseLogin and ignore the boolean the
      // checkbox offers. The view model alone decides the new state, and clicking the text works
      // like clicking the box.
      Checkbox(
        checked = viewModel.customServerChecked,
        onCheckedChange = { viewModel.toggleEnterpriseLogin() },
      )
    }
    Text(
      text = stringResource(R.strings.login_enterprise_login),
      modifier = Modifier.clickable { viewModel.toggleEnterpriseLogin() },
      color = JibbleTheme.colors.black,
      style = Font.jibbleTypography.h5,
    )
  }
}

/**
 * Shown only while customServerVisible is on. The placeholder is a fixed sample domain rather than
 * a string resource.
 */
@Composable
private fun ServerAddressField(viewModel: LoginViewModel) {
  // The border colour follows whether the server URL error is visible. Pressing Done submits
  // the form (login), which is separate from typing; every keystroke only updates the address.
  TextField(
      value = viewModel.serverAddress,
      onValueChange = { viewModel.serverAddressChanged(it) },
      modifier =
          Modifier.fillMaxWidth()
              .border(
                  width = 1.dp,
                  color =
                      viewModel.serverUrlValidationError.visible.errorColor(),
                  RoundedCornerShape(8.dp),
              ),
      placeholder = { Text(text = "yourdomain.com") },
      textStyle = Font.jibbleTypography.body1,
      keyboardOptions =
          KeyboardOptions(
              capitalization = KeyboardCapitalization.None,
              autoCorrectEnabled = false,
              keyboardType = KeyboardType.Email,
              imeAction = ImeAction.Done),
      keyboardActions = KeyboardActions(onDone = { viewModel.loginClicked() }),
      singleLine = true,
      colors = jibbleTextFieldColors())
}

@Composable
private fun LoginButton(viewModel: LoginViewModel) {
  // Full-width 58dp button in the theme orange with white content. Each press calls loginClicked,
  // the same method the password field's Next action and the server field's Done action call.
  Button(
      onClick = { viewModel.loginClicked() },
    modifier = Modifier.fillMaxWidth().height(58.dp),
    colors =
        ButtonDefaults.buttonColors(
            backgroundColor = JibbleTheme.colors.orange, contentColor = Color.White)) {
        Text(text = stringResource(R.strings.login_login_button))
    }
}

@Composable
private fun ColumnScope.ForgotPasswordLink(viewModel: LoginViewModel) {
  // Aligned to the end edge of the enclosing column, which is why the function needs the
  // ColumnScope receiver.
  SecondaryButton(
    text = stringResource(R.strings.forgot_password_link),
    onClick = { viewModel.forgotPassword() },
    modifier = Modifier.align(Alignment.End))
}

// SSO login section: the connect-with heading, the row of provider buttons,
// the circular activity indicator with its cancel button, and the reusable
// circular SSO icon button.

@Composable
private fun ConnectWithSSOView(viewModel: LoginViewModel) {
    // Emits its heading, button row and optional cancel row straight into the caller's column, so
    // they stack vertically without a container of their own.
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
        // Each provider button carries its own accessibility text and calls its own view model
        // login method; the five are spaced 12dp apart in this fixed order.
        SSOButton(R.images.ic_facebook, R.strings.login_sso_facebook, "Sign in with Facebook") { viewModel.loginWithFacebook() }
        SSOButton(R.images.ic_google, R.strings.login_sso_google, "Sign in with Google") { viewModel.loginWithGoogle() }
        SSOButton(R.images.ic_apple, R.strings.login_sso_apple, "Sign in with Apple") { viewModel.loginWithApple() }
        SSOButton(R.images.ic_microsoft, R.strings.login_sso_microsoft, "Sign in with Microsoft") {
            viewModel.loginWithMicrosoft()
        }
        SSOButton(R.images.ic_payroll_panda, R.strings.login_sso_payroll_panda, "Sign in with PayrollPanda") {
            viewModel.loginWithPpc()
        }
    }

    // While an SSO attempt is running, a small orange spinner and a cancel button appear under the
    // providers, and cancel calls cancelSSO. The provider buttons have no disabled state and stay
    // clickable meanwhile.
    if (viewModel.ssoActivityIndicatorVisible) {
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
            SecondaryButton(text = stringResource(R.strings.action_cancel), onClick = { viewModel.cancelSSO() })
        }
    }
}

/**
 * A 44dp circular image with the provider's name under it, used as a button. The content
 * description is what accessibility services read.
 */
@Composable
private fun SSOButton(
    iconResource: ImageResource,
    label: StringResource,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // The clickable modifier sits on the column, so both the icon and its label respond to a
    // click.
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clipping after sizing crops the image to a 44dp circle.
        Image(
            painter = painterResource(iconResource),
            contentDescription = contentDescription,
            modifier =
                Modifier
                    .size(44.dp)
                    .clip(CircleShape),
        )
        Text(text = stringResource(label), style = Font.jibbleTypography.subtitle1)
    }
}

@Composable
private fun OrDivider() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both dividers take weight 1, so they split the width left over by the padded text
        // equally and the label sits centred between two lines.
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
    // Centred in the column; the optional environment label follows the button on the same row.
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
internal fun testingRowTextStyle(): TextStyle {
    val base = Font.jibbleTypography.body1
    // Scales body1's font size by 1.2 and keeps its other attributes; a 15.sp body1, for example,
    // becomes 18.sp.
    return base.copy(fontSize = Font.jibbleTypography.body1.fontSize * 1.2)
}

@Composable
private fun DeveloperToolsDialog(viewModel: LoginViewModel, window: ComposeWindow) {
    // Unlike the other dialogs, this one stays composed whenever a parameters holder exists and is
    // shown or hidden through the visible argument. The window can be hidden and shown again while
    // the holder is unchanged, and a null holder removes it entirely.
    viewModel.developerToolsParametersHolder?.let { parametersHolder ->
        val size = DpSize(550.dp, 850.dp)
        DialogWindow(
            title = stringResource(R.strings.settings_title),
            // Centered relative to the parent window; the state is kept across recompositions
            state = remember(parametersHolder) {
                DialogState(
                    position = window.calculateDialogPosition(size),
                    size = size
                )
            },
            visible = viewModel.developerToolsScreenVisible,
            undecorated = false,
            transparent = false,
            resizable = false,
            onCloseRequest = viewModel::closeDeveloperTools,
            onKeyEvent = viewModel::onDeveloperToolsKeyEvent
        ) {
            DeveloperToolsDialogContent(parametersHolder)
        }
    }
}

@Composable
private fun EnvironmentOverrideLabel(viewModel: LoginViewModel) {
    // Nothing is drawn when no override is set. With an override value v, the label reads
    // "Environment: v" in the enlarged testing style.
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
    // The view model flag and a non-null parameters holder must both be present. If either is
    // missing, nothing is composed and any view model remembered during an earlier showing is
    // forgotten.
    if (!viewModel.twoFactorAuthenticationVisible) return

    val parametersHolder = viewModel.twoFactorParametersHolder ?: return
    // Remembering the lambda per holder gives it a stable identity so it can serve as a key below.
    // The view model is looked up again only when the holder or the Koin scope changes, not on
    // every recomposition.
    val parametersProvider =
        remember(parametersHolder) {
            { parametersHolder }
        }
    // Resolve the view model from the current Koin scope, keyed on its parameters
    val scope = currentKoinScope()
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
    // Same pattern as the two-factor dialog: it is gated on its flag and holder, and
    // SocialSignupViewModel is looked up in the current Koin scope only when the holder or scope
    // changes.
    if (!viewModel.socialSignupVisible) return

    val parametersHolder = viewModel.socialSignupParametersHolder ?: return
    val parametersProvider =
        remember(parametersHolder) {
            { parametersHolder }
        }
    val scope = currentKoinScope()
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
    // Hiding works by leaving composition. With the flag false the function returns before
    // DialogWindow, and with it true the window is created visible.
    if (!viewModel.localNetworkPermissionVisible) return

    val parametersHolder = viewModel.localNetworkPermissionParametersHolder ?: return
    val dialogSize = DpSize(440.dp, 360.dp)
    val title = stringResource(R.strings.local_network_permission_title)
    // Position and size are computed once per holder, so the 440x360dp window is placed relative
    // to the parent when a holder first appears and keeps that state across recompositions.
    val state =
        remember(parametersHolder) {
            DialogState(
                position = calculateDialogPosition(window, dialogSize),
                size = dialogSize,
            )
        }
    // Both callbacks are remembered per view model, giving DialogWindow the same lambda instances
    // on each recomposition.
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
        LocalNetworkPermissionDialogContent(parametersHolder)
    }
}

@Composable
private fun SignUpDialog(viewModel: LoginViewModel) {
    val isVisible = viewModel.signUpDialogVisible
    val signUpParametersHolder = viewModel.signUpParametersHolder
        // Gated like the other dialogs on its flag and a non-null holder. The resolved
        // SignUpViewModel is kept until the holder or scope changes, and SignUpView gets no parent
        // window.
        if (!isVisible || signUpParametersHolder == null) return

        val scope = currentKoinScope()

        val parametersProvider: () -> ParametersHolder = remember(signUpParametersHolder) { { signUpParametersHolder } }

        val signUpViewModel: SignUpViewModel = remember(scope, parametersProvider) {
            scope.get(parameters = parametersProvider)
        }

        SignUpView(viewModel = signUpViewModel)
}

@Composable
private fun ForgotPasswordDialog(viewModel: LoginViewModel, window: ComposeWindow) {
    val isVisible = viewModel.forgotPasswordVisible
    val forgotPasswordParametersHolder = viewModel.forgotPasswordParametersHolder
    // Gated the same way. The remembered provider lambda keys the ForgotPasswordViewModel lookup,
    // so a new holder triggers a new lookup while recompositions reuse the current instance.
    if (!isVisible || forgotPasswordParametersHolder == null) return

    val scope = currentKoinScope()
    val parametersProvider: () -> ParametersHolder =
        remember(forgotPasswordParametersHolder) { { forgotPasswordParametersHolder } }
    val forgotViewModel: ForgotPasswordViewModel = remember(scope, parametersProvider) {
        scope.get(parameters = parametersProvider)
    }

    ForgotPasswordView(viewModel = forgotViewModel, window = window)
}
