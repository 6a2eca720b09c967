/*
 * Renders the account step of sign-up as a Compose form whose every value and visibility flag is
 * read from SignUpViewModel, and whose every click, keystroke and IME action is forwarded back to
 * it. SignUpAccountStepView stacks the SSO row, the name and email fields, an optional password
 * field, two checkboxes and the continue and sign-in buttons. Each validation message appears
 * under its input only while the matching error's visible flag is set, and the same flag colors
 * that input's border. The terms label is an annotated string built by agreeToTermsLinkedText, and
 * its click handler finds the link under the pointer by tag. Field appearance is shared through
 * signUpTextFieldColors and an 8dp rounded border.
 */
package io.jibble.desktopclient.ui.signup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun SignUpAccountStepView(viewModel: SignUpViewModel) {
    // Captured once so the Next IME actions of the name and email fields can move focus forward
    // through the form.
    val focusManager = LocalFocusManager.current
    
    // The whole step scrolls vertically, so the form stays reachable when the window is shorter
    // than its content.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))
        
        Text(
            text = stringResource(R.strings.migration_account_title),
            color = Colors.GRAY_BLACK_80,
            fontWeight = FontWeight.Bold,
            style = Font.JibbleTypography.h4,
        )
        
        Spacer(Modifier.height(16.dp))
        
        // The form sits in a fixed 420dp column and its children start-align; the sign-in prompt
        // overrides this with its own center alignment.
        Column(
            modifier = Modifier.width(420.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // SSO Row (Facebook, Google, Apple, Microsoft, PayrollPanda)
            SignUpSSORowView(viewModel)
            
            Spacer(Modifier.height(16.dp))
            
            // Full Name Field
            SignUpTextFieldView(
                value = viewModel.fullName,
                placeholder = stringResource(R.strings.migration_full_name_hint),
                errorVisible = viewModel.fullNameValidationError.visible,
                enabled = viewModel.fullNameInputEnabled,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next,
                keyboardActions = KeyboardActions(onNext = {
                    focusManager.moveFocus(FocusDirection.Next)
                }),
                onValueChange = { viewModel.fullNameChanged(it) },
            )
            // The message shows only while the flag is set, and that flag also drives the field's
            // border color, so the two always change together.
            if (viewModel.fullNameValidationError.visible) {
                ValidationErrorView(viewModel.fullNameValidationError.text)
            }
            
            Spacer(Modifier.height(8.dp))
            
            // Email Field
            SignUpTextFieldView(
                value = viewModel.email,
                placeholder = stringResource(R.strings.login_email),
                errorVisible = viewModel.emailValidationError.visible,
                enabled = viewModel.emailInputEnabled,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
                keyboardActions = KeyboardActions(onNext = {
                    focusManager.moveFocus(FocusDirection.Next)
                }),
                onValueChange = { viewModel.emailChanged(it) },
            )
            // Same pattern as the name field: one visible flag controls both the email border
            // color and this message.
            if (viewModel.emailValidationError.visible) {
                ValidationErrorView(viewModel.emailValidationError.text)
            }
            
            // Password Field
            if (viewModel.passwordFieldVisible) {
                // The spacer is inside the visibility check, so hiding the password field also
                // removes its gap.
                Spacer(Modifier.height(8.dp))
                
                SignUpPasswordFieldView(viewModel)
                if (viewModel.passwordValidationError.visible) {
                    ValidationErrorView(viewModel.passwordValidationError.text)
                }
            }
            
            Spacer(Modifier.height(8.dp))
            
            // Receive offers checkbox
            ReceiveOffersCheckboxView(viewModel)
            
            Spacer(Modifier.height(8.dp))
            
            // Agree to Terms checkbox
            AgreeToTermsCheckboxView(viewModel)
            // The terms error appears under the whole checkbox row, not beside the checkbox.
            if (viewModel.termsValidationError.visible) {
                ValidationErrorView(viewModel.termsValidationError.text)
            }
            
            // Validation and moving on are left to continueFromAccount; the orange rounded
            // background reaches the button through its modifier.
            Spacer(Modifier.height(16.dp))
            
            // Continue button
            PrimaryButton(
                text = stringResource(R.strings.migration_continue),
                onClick = { viewModel.continueFromAccount() },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Colors.ORANGE, RoundedCornerShape(6.dp)),
            )
            
            Spacer(Modifier.height(8.dp))
            
            // Sign in prompt
            SecondaryButton(
                text = stringResource(R.strings.migration_sign_in_prompt),
                onClick = { viewModel.switchToSignIn() },
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
    }
}

/**
 * Five provider buttons, each calling its own view-model login method, sit between a connect-with
 * caption and an or divider; a progress row appears below them while ssoActivityIndicatorVisible
 * is set.
 */
@Composable
private fun SignUpSSORowView(viewModel: SignUpViewModel) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.strings.login_connect_with),
            color = Colors.LIGHT_GRAY_DEACTIVATED,
            style = Font.JibbleTypography.body2,
        )
        
        Spacer(Modifier.height(12.dp))
        
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SignUpSSOButtonView(
                iconResource = R.images.ic_facebook,
                contentDescription = "Sign up with Facebook",
                onClick = { viewModel.loginWithFacebook() },
            )
            SignUpSSOButtonView(
                iconResource = R.images.ic_google,
                contentDescription = "Sign up with Google",
                onClick = { viewModel.loginWithGoogle() },
            )
            SignUpSSOButtonView(
                iconResource = R.images.ic_apple,
                contentDescription = "Sign up with Apple",
                onClick = { viewModel.loginWithApple() },
            )
            SignUpSSOButtonView(
                iconResource = R.images.ic_microsoft,
                contentDescription = "Sign up with Microsoft",
                onClick = { viewModel.loginWithMicrosoft() },
            )
            SignUpSSOButtonView(
                iconResource = R.images.ic_payroll_panda,
                contentDescription = "Sign up with PayrollPanda",
                onClick = { viewModel.loginWithPpc() },
            )
        }
        
        // While an SSO attempt runs, the spinner and cancel button appear together, and cancel
        // calls cancelSSO; nothing here disables the provider buttons meanwhile.
        if (viewModel.ssoActivityIndicatorVisible) {
            Spacer(Modifier.height(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Colors.ORANGE,
                    strokeWidth = 3.dp,
                )
                SecondaryButton(
                    text = stringResource(R.strings.action_cancel),
                    onClick = { viewModel.cancelSSO() },
                )
            }
        }
        
        Spacer(Modifier.height(12.dp))
        
        Text(
            text = stringResource(R.strings.login_or),
            color = Colors.GRAY_BLACK_50,
            style = Font.JibbleTypography.body2,
        )
    }
}

/**
 * Renders the provider icon as a 44dp circular image instead of a button; clip comes before
 * clickable so the press indication is drawn inside the circle, and the hand cursor marks it as
 * clickable on desktop.
 */
@Composable
private fun SignUpSSOButtonView(
    iconResource: ImageResource,
    contentDescription: String,
    onClick: () -> Unit,
) {
    Image(
        painter = painterResource(iconResource),
        contentDescription = contentDescription,
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable(onClick = onClick),
    )
}

/**
 * Reads its state straight from the view model instead of through parameters, because it also
 * handles the visibility toggle and the Done action.
 */
@Composable
private fun SignUpPasswordFieldView(viewModel: SignUpViewModel) {
    val value = viewModel.password
    val textStyle = Font.JibbleTypography.body1
    val keyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.None,
        autoCorrectEnabled = false,
        keyboardType = KeyboardType.Password,
        imeAction = ImeAction.Done,
    )
    // Done from the keyboard calls enterPressed; this field uses Done where the name and email
    // fields use Next.
    val keyboardActions = KeyboardActions(onDone = { viewModel.enterPressed() })
    val modifier = Modifier
        .fillMaxWidth()
        .border(
            1.dp,
            Colors.errorColor(viewModel.passwordValidationError.visible),
            RoundedCornerShape(8.dp),
        )
    val colors = signUpTextFieldColors()
    // Passing null when the toggle is hidden makes TextField leave out the trailing icon slot
    // entirely.
    val trailingIcon: (@Composable () -> Unit)? = if (viewModel.passwordVisibilityToggleVisible) {
        {
            IconButton(onClick = { viewModel.togglePasswordVisibility() }) {
                // The icon reflects the current state, ic_visibility while the text is readable
                // and ic_visibility_off while it is masked, and the description names the action a
                // click would take.
                val icVisibility = if (viewModel.passwordVisible) {
                    R.images.ic_visibility
                } else {
                    R.images.ic_visibility_off
                }
                Image(
                    painter = painterResource(icVisibility),
                    contentDescription = if (viewModel.passwordVisible) "hide_password" else "show_password",
                    modifier = Modifier.size(24.dp),
                )
            }
        }
    } else null
    // Masking follows passwordVisible alone; toggling only swaps the transformation and leaves the
    // stored password unchanged.
    val visualTransformation = if (viewModel.passwordVisible) {
        VisualTransformation.None
    } else {
        PasswordVisualTransformation()
    }
    TextField(
        value = value,
        onValueChange = { viewModel.passwordChanged(it) },
        modifier = modifier,
        readOnly = false,
        textStyle = textStyle,
        placeholder = {
            Text(
                text = stringResource(R.strings.login_password),
                color = Colors.LIGHT_GRAY_DEACTIVATED,
                style = Font.JibbleTypography.body1,
            )
        },
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        colors = colors,
    )
}

/**
 * The checkbox reports its new value through receiveOffersChanged, while a click on the label
 * calls toggleReceiveOffers with no value, so for label clicks the view model flips the flag
 * itself.
 */
@Composable
private fun ReceiveOffersCheckboxView(viewModel: SignUpViewModel) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Turns off Material's minimum touch-target padding so the checkbox stays at 32dp instead
        // of growing; the end padding is applied inside that size, so the 12dp gap before the
        // label falls within the 32dp box.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            Checkbox(
                checked = viewModel.receiveOffers,
                onCheckedChange = { viewModel.receiveOffersChanged(it) },
                modifier = Modifier.size(32.dp).padding(end = 12.dp),
                colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN),
            )
        }
        Text(
            text = stringResource(R.strings.migration_receive_offers),
            modifier = Modifier.clickable{ viewModel.toggleReceiveOffers() },
            color = Colors.BLACK,
            style = Font.JibbleTypography.body2,
        )
    }
}

/**
 * Unlike the offers row, the label here does not toggle the checkbox; only its two link spans
 * react to clicks.
 */
@Composable
private fun AgreeToTermsCheckboxView(viewModel: SignUpViewModel) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            Checkbox(
                checked = viewModel.agreeToTerms,
                onCheckedChange = { viewModel.agreeToTermsChanged(it) },
                modifier = Modifier.size(32.dp).padding(end = 12.dp),
                colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN),
            )
        }
        // The three strings are resolved during composition and passed to the plain builder
        // function, which cannot read resources itself.
        val template = stringResource(R.strings.migration_agree_terms_template)
        val termsText = stringResource(R.strings.migration_terms_of_service)
        val privacyText = stringResource(R.strings.migration_privacy_policy)
        val linkedText = agreeToTermsLinkedText(template, termsText, privacyText)
        // A click yields a character offset, and each tag is looked up at that offset. The two
        // spans do not overlap, so at most one handler fires, and a click on plain template text
        // matches neither and does nothing. The tag strings must match the ones pushed in
        // agreeToTermsLinkedText.
        ClickableText(
            text = linkedText,
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
            style = Font.JibbleTypography.body2.copy(
                color = Colors.BLACK,
            ),
            onClick = { offset ->
                val termsAnnotation = linkedText.getStringAnnotations(
                    tag = "terms_of_service",
                    start = offset,
                    end = offset,
                ).firstOrNull()
                if (termsAnnotation != null) viewModel.openTermsOfService()
                val privacyAnnotation = linkedText.getStringAnnotations(
                    tag = "privacy_policy",
                    start = offset,
                    end = offset,
                ).firstOrNull()
                if (privacyAnnotation != null) viewModel.openPrivacyPolicy()
            },
        )
    }
}

// Fills the two "%s" slots of the template with underlined, annotated links
private fun agreeToTermsLinkedText(
    template: String,
    termsOfService: String,
    privacyPolicy: String,
): AnnotatedString = buildAnnotatedString {
    val parts = template.split("%s", limit = 3)
    // getOrElse covers templates with fewer slots: with no %s, parts holds only the whole
    // template, and both links are appended after it with nothing between them.
    append(parts.getOrElse(0) { "" })
    // The annotation range opens here and closes at the following pop, so it covers exactly the
    // link text. Its value is the display text, but the click handler uses only the tag.
    pushStringAnnotation(tag = "terms_of_service", annotation = termsOfService)
    withStyle(style = SpanStyle(color = Colors.ORANGE, textDecoration = TextDecoration.Underline)) {
        append(termsOfService)
    }
    // This pop closes the annotation, because withStyle has already closed its own style span.
    pop()
    append(parts.getOrElse(1) { "" })
    pushStringAnnotation(tag = "privacy_policy", annotation = privacyPolicy)
    withStyle(style = SpanStyle(color = Colors.ORANGE, textDecoration = TextDecoration.Underline)) {
        append(privacyPolicy)
    }
    pop()
    append(parts.getOrElse(2) { "" })
}

/**
 * A public single-line field used for the name and email inputs, with all state passed in as
 * parameters; errorVisible only changes the border, and the caller renders the message.
 */
@Composable
fun SignUpTextFieldView(
    value: String,
    placeholder: String,
    errorVisible: Boolean,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit,
) {
    // Capitalization and autocorrect are off for every caller; only the keyboard type and IME
    // action vary.
    val keyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.None,
        autoCorrectEnabled = false,
        keyboardType = keyboardType,
        imeAction = imeAction,
    )
    val modifier = Modifier
        .fillMaxWidth()
        .border(
            1.dp,
            Colors.errorColor(errorVisible),
            RoundedCornerShape(8.dp),
        )
    // When enabled is false the field takes no input and uses the disabled colors of
    // TextFieldDefaults, since signUpTextFieldColors sets none of its own.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = false,
        textStyle = Font.JibbleTypography.body1,
        placeholder = {
            Text(
                text = placeholder,
                color = Colors.LIGHT_GRAY_DEACTIVATED,
                style = Font.JibbleTypography.body1,
            )
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        colors = signUpTextFieldColors(),
    )
}

/**
 * Transparent indicator colors remove the Material underline, so each field's border modifier is
 * its only outline; both the shared text field and the password field use these colors.
 */
@Composable
fun signUpTextFieldColors(): TextFieldColors = TextFieldDefaults.textFieldColors(
    textColor = Colors.LIGHT_BLACK,
    backgroundColor = Color.White,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    placeholderColor = Colors.LIGHT_GRAY_DEACTIVATED,
)
