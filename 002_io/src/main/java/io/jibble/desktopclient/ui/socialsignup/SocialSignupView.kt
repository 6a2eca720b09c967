/*
 * Shows a fixed-size modal-style dialog for finishing a sign-up through a social account, where
 * every shown value and every action comes from SocialSignupViewModel. SocialSignupView owns the
 * window and sends the close button and the Escape key to onDisconnectClicked. SocialSignupContent
 * starts loadData once, then stacks a heading, an optional notice, the account card, optional name
 * and email fields, the offers checkbox, a spinner and the buttons in one scrolling column. The
 * view holds no form state itself: the text fields and checkbox show the view model's values and
 * report edits through its on...Changed handlers, so input appears only once the view model's
 * value changes and is read again.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package io.jibble.desktopclient.ui.socialsignup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition

import java.awt.event.KeyEvent.VK_ESCAPE

// Social Signup dialog.
// The dialog's onCloseRequest and Escape key both call onDisconnectClicked().
@Composable
fun SocialSignupView(
    viewModel: SocialSignupViewModel,
    window: ComposeWindow,
) {
    // One size feeds both the position calculation and the dialog size, so the centring stays
    // correct for the 520 by 720 dp window.
    val dialogSize = DpSize(width = 520.dp, height = 720.dp)
    val dialogTitle = stringResource(R.strings.social_signup_title)
    // Remembered without keys, so the position is worked out once on first composition and is not
    // recomputed if the parent window moves later.
    val dialogState = remember {
        DialogState(
            position = calculateDialogPosition(window, dialogSize),
            size = dialogSize,
        )
    }

    // visible is always true, so the dialog is shown for as long as SocialSignupView stays in
    // composition; it disappears only when the caller stops composing it.
    DialogWindow(
        onCloseRequest = { viewModel.onDisconnectClicked() },
        state = dialogState,
        visible = true,
        title = dialogTitle,
        icon = null,
        undecorated = false,
        transparent = false,
        resizable = false,
        onKeyEvent = { keyEvent ->
            if (keyEvent.type == KeyEventType.KeyDown &&
                keyEvent.utf16CodePoint == VK_ESCAPE.toInt()
            ) {
                // Escape is found by comparing the typed code point with the AWT Escape key code,
                // and only on key-down, so one press calls onDisconnectClicked once rather than
                // again on release. The lambda returns true for every key event, marking each one
                // as handled at window level.
                viewModel.onDisconnectClicked()
            }
            true
        },
    ) {
        // The whole dialog body is drawn from the same view model instance passed to the window.
        SocialSignupContent(viewModel)
    }
}

/**
 * Lays out the dialog body top to bottom; sections whose view model flag is false or whose value
 * is null are left out entirely, including their spacers.
 */
@Composable
private fun SocialSignupContent(
    viewModel: SocialSignupViewModel,
) {
    // The constant key means loadData runs once when this content enters composition and not on
    // later recompositions; it runs again only if the content leaves composition and comes back.
    LaunchedEffect("onCreate") { viewModel.loadData() }

    // The background comes before verticalScroll, so the white fills the visible area. The padding
    // comes after it, so the 24 dp inset belongs to the scrolled content and scrolls with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // 1. Top heading.
        Text(
            text = stringResource(R.strings.social_signup_title),
            color = Colors.GRAY_BLACK_80,
            fontWeight = FontWeight.Bold,
            style = Font.JibbleTypography.h4,
        )

        // This gap is followed by the notice's own 16 dp bottom padding when a notice is present,
        // so the gap before the card is 16 dp without a notice and 32 dp with one.
        Spacer(modifier = Modifier.height(16.dp))

        // 2. Optional "not able to fetch" notice — rendered only when non-null.
        viewModel.notAbleToFetchMessage?.let { message ->
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                color = Colors.GRAY_BLACK_80,
                style = Font.JibbleTypography.body2,
            )
        }

        // 3. Account info header.
        AccountInfoCard(viewModel)

        Spacer(modifier = Modifier.height(24.dp))

        // 4. Name field with its description label.
        if (viewModel.nameFieldVisible) {
            // The same hint string is used both as this label and as the field's placeholder.
            Text(
                text = stringResource(R.strings.signup_fullname_hint),
                modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
                color = Colors.GRAY_BLACK_80,
                style = Font.JibbleTypography.body2,
            )
            // The field shows viewModel.name and sends each edit to onNameChanged.
            NameField(viewModel)
            // The trailing spacer sits inside the if, so a hidden name field also removes its 12
            // dp gap.
            Spacer(modifier = Modifier.height(12.dp))
        }

        // 5. Email field with its description label and validation error.
        if (viewModel.emailFieldVisible) {
            Text(
                text = stringResource(R.strings.signup_email_hint),
                modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
                color = Colors.GRAY_BLACK_80,
                style = Font.JibbleTypography.body2,
            )
            EmailField(viewModel)
            // The error line sits inside the email block, so it can only appear while the email
            // field is visible. The field's border is driven by the same flag.
            if (viewModel.invalidEmailErrorVisible) {
                Spacer(modifier = Modifier.height(4.dp))
                ValidationErrorView(stringResource(R.strings.invalid_email))
            }
            // Like the name block, the 12 dp gap vanishes with the field.
            Spacer(modifier = Modifier.height(12.dp))
        }

        // 6. Receive-offers checkbox + description.
        ReceiveOffersRow(viewModel)

        // The gap before the spinner and buttons is the same whether or not the spinner shows; the
        // spinner adds its own 8 dp below itself.
        Spacer(modifier = Modifier.height(16.dp))

        // 7. Spinner + buttons.
        if (viewModel.activityIndicatorVisible) {
            smallProgressIndicator()
            Spacer(modifier = Modifier.height(8.dp))
        }

        // The background colour follows nextEnabled, orange when true and grey otherwise. The same
        // flag is passed as enabled, so the colour and the enabled state never disagree.
        PrimaryButton(
            text = stringResource(R.strings.btn_next),
            onClick = { viewModel.onNextClicked() },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .background(
                    if (viewModel.nextEnabled) Colors.ORANGE else Colors.GRAY_BLACK_20,
                    shape = RoundedCornerShape(6.dp),
                ),
            enabled = viewModel.nextEnabled,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Cancel calls the same onDisconnectClicked as the window's close button and the Escape
        // key, so all three exits share one path.
        SecondaryButton(
            text = stringResource(R.strings.action_cancel),
            onClick = { viewModel.onDisconnectClicked() },
        )

        ErrorAlertView(viewModel)
    }
}

// ---------------------------------------------------------------------------
// Account info header — avatar, display name, provider line.
// ---------------------------------------------------------------------------
@Composable
private fun AccountInfoCard(viewModel: SocialSignupViewModel) {
    // The border and the background use the same 12 dp rounded shape, so the fill and the outline
    // have matching corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = Colors.DARK_BLUE,
                shape = RoundedCornerShape(12.dp),
            )
            .background(Color(0xFFEFF5FF), shape = RoundedCornerShape(12.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Avatar — grey circle with white bold initials.
        Box(
            modifier = Modifier
                .size(65.dp)
                .clip(CircleShape)
                .background(Colors.GRAY_BLACK_30),
            contentAlignment = Alignment.Center,
        ) {
            // The initials are centred in a 65 dp grey circle; the clip keeps the background
            // inside the circle.
            Text(
                text = viewModel.initials,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = Font.JibbleTypography.h4,
            )
        }

        // Display name label (read-only).
        viewModel.fetchedNameDisplay?.let { displayName ->
            Spacer(modifier = Modifier.height(12.dp))
            // A null fetchedNameDisplay drops both the name and its 12 dp spacer, so the provider
            // line then sits right under the avatar.
            Text(
                text = displayName,
                color = Colors.GRAY_BLACK_80,
                fontWeight = FontWeight.Bold,
                style = Font.JibbleTypography.h5,
            )
        }

        // Provider line — rendered only when non-empty.
        if (viewModel.providerLabel.isNotEmpty()) {
            // Here an empty string, not null, hides both the provider text and its 4 dp spacer.
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = viewModel.providerLabel,
                color = Colors.DARK_BLUE,
                fontWeight = FontWeight.Bold,
                style = Font.JibbleTypography.body2,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Full name field — grey border.
// ---------------------------------------------------------------------------
@Composable
private fun NameField(viewModel: SocialSignupViewModel) {
    // A controlled field: the text shown is always viewModel.name, and each keystroke goes through
    // onNameChanged before it can appear. Word capitalisation and the Next IME action suit a full
    // name that is followed by the email field.
    TextField(
        value = viewModel.name,
        onValueChange = { viewModel.onNameChanged(it) },
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Colors.GRAY_BLACK_30, RoundedCornerShape(8.dp)),
        textStyle = Font.JibbleTypography.body1,
        placeholder = {
            Text(
                text = stringResource(R.strings.signup_fullname_hint),
                style = Font.JibbleTypography.body1,
            )
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
        ),
        singleLine = true,
        colors = jibbleTextFieldColors(),
    )
}

// ---------------------------------------------------------------------------
// Email field — border turns to the error colour when the email is invalid.
// ---------------------------------------------------------------------------
@Composable
private fun EmailField(viewModel: SocialSignupViewModel) {
    // The border colour comes from the same invalidEmailErrorVisible flag that shows the error
    // text above. That way the outline and the message switch together.
    TextField(
        value = viewModel.email,
        onValueChange = { viewModel.onEmailChanged(it) },
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = Colors.errorColor(viewModel.invalidEmailErrorVisible),
                shape = RoundedCornerShape(8.dp),
            ),
        textStyle = Font.JibbleTypography.body1,
        placeholder = {
            Text(
                text = stringResource(R.strings.signup_email_hint),
                style = Font.JibbleTypography.body1,
            )
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Done,
        ),
        singleLine = true,
        colors = jibbleTextFieldColors(),
    )
}

// ---------------------------------------------------------------------------
// Receive-offers row — checkbox + description.
// ---------------------------------------------------------------------------
@Composable
private fun ReceiveOffersRow(viewModel: SocialSignupViewModel) {
    // Top alignment keeps the checkbox level with the first line when the description wraps onto
    // several lines.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Turning off minimum interactive size enforcement lets the checkbox keep the 28 dp size
        // instead of being enlarged to the touch-target minimum. The end padding is applied inside
        // that size, so 28 − 12 leaves 16 dp of width for the box itself.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            Checkbox(
                checked = viewModel.receiveOffers,
                onCheckedChange = { viewModel.onReceiveOffersChanged(it) },
                modifier = Modifier
                    .size(28.dp)
                    .padding(end = 12.dp),
                colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN),
            )
        }
        // The description takes the rest of the row after the checkbox's 28 dp and wraps within
        // it.
        Text(
            text = stringResource(R.strings.signup_receive_offers_text),
            color = Colors.GRAY_BLACK_80,
            style = Font.JibbleTypography.body2,
        )
    }
}

/**
 * The background and both indicator lines are transparent, so the only visible outline of each
 * text field is the border modifier set by the field itself.
 */
@Composable
private fun jibbleTextFieldColors(): TextFieldColors =
    TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
