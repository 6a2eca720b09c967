/*
 * Renders the account step of sign-up as Compose UI driven entirely by SignUpViewModel. Every
 * field and checkbox reads a view-model property, and every edit, click or key action calls a
 * view-model method, so this code keeps no state of its own besides the scroll position. The top
 * composable stacks the provider buttons, the name, email and optional password fields, two
 * checkboxes and two buttons, and shows a validation message under an input only while its flag is
 * visible. The text fields share signUpTextFieldColors, which removes the Material underline so a
 * border colored by the error flag is the only frame. The terms line is an annotated string whose
 * tagged spans route clicks to the view model.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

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
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.errorColor

@Composable
fun SignUpAccountStepView(viewModel: SignUpViewModel) {
    // Read once per composition and captured by the onNext lambdas below, so pressing the IME
    // "next" key moves focus to the next focusable element: from full name to email, then to the
    // password field when it is shown.
    val focusManager = LocalFocusManager.current

    // The outer column fills the window and scrolls vertically, so the form stays reachable when
    // the window is shorter than its content. The inner column fixes the form width at 420dp and
    // centers it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.strings.migration_account_title),
            color = JibbleTheme.colors.grayBlack80,
            fontWeight = FontWeight.Bold,
            style = Font.jibbleTypography.h4
        )
        Spacer(modifier = Modifier.height(16.dp))
        Column(
            modifier = Modifier.width(420.dp),
            verticalArrangement = Arrangement.Top
        ) {
            SignUpSSORowView(viewModel = viewModel)
            Spacer(modifier = Modifier.height(16.dp))
            // The field is controlled: it shows only viewModel.fullName, and each keystroke is
            // forwarded to fullNameChanged. If the view model does not store the new text, the
            // field does not change. The error flag both colors the border and gates the message
            // below.
            SignUpTextFieldView(
                value = viewModel.fullName,
                placeholder = stringResource(R.strings.migration_full_name_hint),
                errorVisible = viewModel.fullNameValidationError.visible,
                enabled = viewModel.fullNameInputEnabled,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next,
                keyboardActions = KeyboardActions(
                    onNext = { focusManager.moveFocus(FocusDirection.Next) }
                ),
                onValueChange = { viewModel.fullNameChanged(it) }
            )
            // The message is composed only while visible, so the content below it shifts down when
            // it appears rather than holding reserved space.
            if (viewModel.fullNameValidationError.visible) {
                ValidationErrorView(viewModel.fullNameValidationError.text)
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Same wiring as the name field, with the email keyboard type. Its enabled state comes
            // from a separate view-model flag, so each field can be locked on its own.
            SignUpTextFieldView(
                value = viewModel.email,
                placeholder = stringResource(R.strings.login_email),
                errorVisible = viewModel.emailValidationError.visible,
                enabled = viewModel.emailInputEnabled,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
                keyboardActions = KeyboardActions(
                    onNext = { focusManager.moveFocus(FocusDirection.Next) }
                ),
                onValueChange = { viewModel.emailChanged(it) }
            )
            if (viewModel.emailValidationError.visible) {
                ValidationErrorView(viewModel.emailValidationError.text)
            }
            // The password field and its error message are composed only while
            // passwordFieldVisible is true. When it is false, "next" from email skips straight
            // past the password to the following focusable element.
            if (viewModel.passwordFieldVisible) {
                Spacer(modifier = Modifier.height(8.dp))
                SignUpPasswordFieldView(viewModel = viewModel)
                if (viewModel.passwordValidationError.visible) {
                    ValidationErrorView(viewModel.passwordValidationError.text)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Both checkboxes bind directly to view-model booleans. Only the terms checkbox has a
            // validation message under it.
            ReceiveOffersCheckboxView(viewModel = viewModel)
            Spacer(modifier = Modifier.height(8.dp))
            AgreeToTermsCheckboxView(viewModel = viewModel)
            if (viewModel.termsValidationError.visible) {
                ValidationErrorView(viewModel.termsValidationError.text)
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The continue action goes straight to continueFromAccount. Any validation that sets
            // the error flags above happens in the view model, not here.
            PrimaryButton(
                text = stringResource(R.strings.migration_continue),
                onClick = { viewModel.continueFromAccount() },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(JibbleTheme.colors.orange, RoundedCornerShape(6.dp))
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Leaves sign-up through switchToSignIn. The button is centered within the 420dp
            // column rather than stretched to its width.
            SecondaryButton(
                text = stringResource(R.strings.migration_sign_in_prompt),
                onClick = { viewModel.switchToSignIn() },
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        }
    }
}

/**
 * A caption, a row of provider buttons, an optional progress row and an "or" divider text, stacked
 * and centered above the manual form.
 */
@Composable
private fun SignUpSSORowView(viewModel: SignUpViewModel) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.strings.login_connect_with),
            color = JibbleTheme.colors.lightGrayDeactivated,
            style = Font.jibbleTypography.body2
        )
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Five provider buttons, each wired to its own view-model login method. The content
            // descriptions are fixed literals, while the visible labels come from string
            // resources.
            SignUpSSOButtonView(
                iconResource = R.images.ic_facebook,
                label = R.strings.login_sso_facebook,
                contentDescription = "Sign up with Facebook",
                onClick = { viewModel.loginWithFacebook() }
            )
            SignUpSSOButtonView(
                iconResource = R.images.ic_google,
                label = R.strings.login_sso_google,
                contentDescription = "Sign up with Google",
                onClick = { viewModel.loginWithGoogle() }
            )
            SignUpSSOButtonView(
                iconResource = R.images.ic_apple,
                label = R.strings.login_sso_apple,
                contentDescription = "Sign up with Apple",
                onClick = { viewModel.loginWithApple() }
            )
            SignUpSSOButtonView(
                iconResource = R.images.ic_microsoft,
                label = R.strings.login_sso_microsoft,
                contentDescription = "Sign up with Microsoft",
                onClick = { viewModel.loginWithMicrosoft() }
            )
            SignUpSSOButtonView(
                iconResource = R.images.ic_payroll_panda,
                label = R.strings.login_sso_payroll_panda,
                contentDescription = "Sign up with PayrollPanda",
                onClick = { viewModel.loginWithPpc() }
            )
        }
        // While ssoActivityIndicatorVisible is true, a spinner and a cancel button appear under
        // the provider row. Cancel calls cancelSSO, and the row disappears once the flag turns
        // false.
        if (viewModel.ssoActivityIndicatorVisible) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = JibbleTheme.colors.orange,
                    strokeWidth = 3.dp
                )
                SecondaryButton(
                    text = stringResource(R.strings.action_cancel),
                    onClick = { viewModel.cancelSSO() }
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(R.strings.login_or),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.body2
        )
    }
}

/**
 * A single button for one sign-in provider, built from an icon resource and a label resource. The
 * description is passed to the image for accessibility.
 */
@Composable
private fun SignUpSSOButtonView(
    iconResource: ImageResource,
    label: StringResource,
    contentDescription: String,
    onClick: () -> Unit
) {
    // The round icon and the provider's name under it form one button. The hand cursor marks it
    // as clickable on desktop.
    Column(
        modifier = Modifier
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 44dp icon is clipped to a circle, so any corners of the artwork outside the circle
        // are cut off.
        Image(
            painter = painterResource(iconResource),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
        )
        Text(text = stringResource(label), style = Font.jibbleTypography.subtitle1)
    }
}

/**
 * Built from its own TextField rather than SignUpTextFieldView because it needs a visual
 * transformation and a trailing icon. The IME action is Done, which calls enterPressed, so
 * pressing Enter here submits through the view model instead of moving focus.
 */
@Composable
private fun SignUpPasswordFieldView(viewModel: SignUpViewModel) {
    TextField(
        value = viewModel.password,
        onValueChange = { viewModel.passwordChanged(it) },
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = errorColor(viewModel.passwordValidationError.visible),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = {
            Text(
                text = stringResource(R.strings.login_password),
                color = JibbleTheme.colors.lightGrayDeactivated,
                style = Font.jibbleTypography.body1
            )
        },
        visualTransformation = if (viewModel.passwordVisible) {
            // When passwordVisible is true, the text is drawn as typed.
            VisualTransformation.None
        } else {
            // Otherwise each character is drawn as a mask while the stored value stays the plain
            // text.
            PasswordVisualTransformation()
        },
        trailingIcon = if (viewModel.passwordVisibilityToggleVisible) {
            {
                // The icon reflects the current state, ic_visibility while shown and
                // ic_visibility_off while masked. Clicking it asks the view model to flip
                // passwordVisible.
                IconButton(onClick = { viewModel.togglePasswordVisibility() }) {
                    Image(
                        painter = painterResource(
                            if (viewModel.passwordVisible) {
                                R.images.ic_visibility
                            } else {
                                R.images.ic_visibility_off
                            }
                        ),
                        contentDescription = if (viewModel.passwordVisible) "hide_password" else "show_password",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        } else {
            // A null trailing icon means the TextField lays out no trailing slot at all, not an
            // empty one.
            null
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = { viewModel.enterPressed() }
        ),
        colors = signUpTextFieldColors()
    )
}

/**
 * A checkbox plus a label that toggles the same value, so a click on either changes receiveOffers.
 */
@Composable
private fun ReceiveOffersCheckboxView(viewModel: SignUpViewModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Turning off minimum touch-target enforcement stops the checkbox from being padded out to
        // the Material minimum size. Combined with size(32).padding(end = 12), the 12dp gap before
        // the label sits inside the 32dp box instead of adding to it.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            Checkbox(
                checked = viewModel.receiveOffers,
                onCheckedChange = { viewModel.receiveOffersChanged(it) },
                modifier = Modifier
                    .size(32.dp)
                    .padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                colors = CheckboxDefaults.colors(
                    checkedColor = JibbleTheme.colors.green
                )
            )
        }
        // The label calls toggleReceiveOffers while the checkbox calls receiveOffersChanged with
        // the new value. Both methods must keep receiveOffers in agreement.
        Text(
            text = stringResource(R.strings.migration_receive_offers),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.body2,
            modifier = Modifier.clickable { viewModel.toggleReceiveOffers() }
        )
    }
}

/**
 * Unlike the offers row, the label here is not a toggle: only its two link spans react to clicks,
 * and clicks on plain text do nothing.
 */
@Composable
private fun AgreeToTermsCheckboxView(viewModel: SignUpViewModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            Checkbox(
                checked = viewModel.agreeToTerms,
                onCheckedChange = { viewModel.agreeToTermsChanged(it) },
                modifier = Modifier
                    .size(32.dp)
                    .padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                colors = CheckboxDefaults.colors(
                    checkedColor = JibbleTheme.colors.green
                )
            )
        }
        // The template is expected to contain two "%s" slots. The two link texts fill them in
        // order.
        val template = stringResource(R.strings.migration_agree_terms_template)
        val termsOfService = stringResource(R.strings.migration_terms_of_service)
        val privacyPolicy = stringResource(R.strings.migration_privacy_policy)
        val linkedText = agreeToTermsLinkedText(
            template = template,
            termsOfService = termsOfService,
            privacyPolicy = privacyPolicy,
            linkColor = JibbleTheme.colors.orange
        )
        // The hand cursor covers the whole text, but the click is only acted on when its character
        // offset falls inside a tagged span. The span ranges do not overlap, so at most one of the
        // two checks fires per click.
        ClickableText(
            text = linkedText,
            style = Font.jibbleTypography.body2.copy(color = JibbleTheme.colors.black),
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
            onClick = { offset ->
                if (linkedText.getStringAnnotations("terms_of_service", offset, offset).firstOrNull() != null) {
                    // The tag strings here must match those pushed in agreeToTermsLinkedText. If
                    // either side is renamed, clicks on that link stop working.
                    viewModel.openTermsOfService()
                }
                if (linkedText.getStringAnnotations("privacy_policy", offset, offset).firstOrNull() != null) {
                    viewModel.openPrivacyPolicy()
                }
            }
        )
    }
}

// The template's "%s" slots are filled with the terms of service and then the privacy policy link.
private fun agreeToTermsLinkedText(
    template: String,
    termsOfService: String,
    privacyPolicy: String,
    linkColor: Color
): AnnotatedString = buildAnnotatedString {
    val parts = template.split("%s", limit = 3)
    append(parts.getOrElse(0) { "" })
    // The annotation holds the link text and spans exactly the appended link. withStyle pushes and
    // pops only the style, so the annotation stays open until the explicit pop.
    pushStringAnnotation("terms_of_service", termsOfService)
    withStyle(
        SpanStyle(
            color = linkColor,
            textDecoration = TextDecoration.Underline
        )
    ) {
        append(termsOfService)
    }
    // This pop closes the terms annotation. Without it, the range would run on over " and " and
    // the rest of the text, and those clicks would open the terms too.
    pop()
    append(parts.getOrElse(1) { "" })
    pushStringAnnotation("privacy_policy", privacyPolicy)
    withStyle(
        SpanStyle(
            color = linkColor,
            textDecoration = TextDecoration.Underline
        )
    ) {
        append(privacyPolicy)
    }
    pop()
    // getOrElse supplies an empty string when the template has fewer pieces, so missing slots
    // never throw.
    append(parts.getOrElse(2) { "" })
}

/**
 * A public single-line, controlled text field that the manual inputs above use. It has no
 * capitalization or autocorrect, and its border color comes from errorColor(errorVisible). Callers
 * pick the keyboard type, IME action and its handler, and enabled defaults to true.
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
    onValueChange: (String) -> Unit
) {
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = errorColor(errorVisible),
                shape = RoundedCornerShape(8.dp)
            ),
        enabled = enabled,
        textStyle = Font.jibbleTypography.body1,
        placeholder = {
            Text(
                text = placeholder,
                color = JibbleTheme.colors.lightGrayDeactivated,
                style = Font.jibbleTypography.body1
            )
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = keyboardType,
            imeAction = imeAction
        ),
        keyboardActions = keyboardActions,
        colors = signUpTextFieldColors()
    )
}

/**
 * The focused and unfocused indicator colors are transparent, which hides the Material underline.
 * The 1dp rounded border that callers add is then the field's only outline.
 */
@Composable
fun signUpTextFieldColors(): TextFieldColors = TextFieldDefaults.textFieldColors(
    backgroundColor = JibbleTheme.colors.surface,
    textColor = JibbleTheme.colors.lightBlack,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    placeholderColor = JibbleTheme.colors.lightGrayDeactivated
)
