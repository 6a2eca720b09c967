/*
 * Builds the desktop dialog that finishes signing up after a social account is connected. It shows
 * an account card, optional name and email inputs, an offers checkbox, and Next and Cancel
 * buttons. SocialSignupView opens a fixed-size, non-resizable window placed relative to the parent
 * window and hands its body to SocialSignupContent. That composable calls viewModel.loadData once
 * and then re-reads view model properties on each recomposition to decide what to show. Every user
 * action goes back to the view model, and closing the window is routed to the same handler as
 * Cancel.
 */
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
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.errorColor

@Composable
fun SocialSignupView(viewModel: SocialSignupViewModel, window: ComposeWindow) {
    // The same size feeds both the position calculation and DialogState, so the computed position
    // matches the window that is actually shown.
    val dialogSize = DpSize(520.dp, 720.dp)
    val title = stringResource(R.strings.social_signup_title)
    // Remembered with no keys, so the position is computed only on first composition and is not
    // recalculated if the parent window later moves.
    val dialogState = remember {
        DialogState(
            position = calculateDialogPosition(window, dialogSize),
            size = dialogSize
        )
    }
    // Closing from the title bar calls onDisconnectClicked, the same call the Cancel button makes.
    // Keying remember on viewModel keeps the lambda identity stable across recompositions until
    // the view model instance changes.
    val onCloseRequest = remember(viewModel) { { viewModel.onDisconnectClicked() } }
    // The bound reference forwards every key event in the dialog to the view model; its return
    // value decides whether the event counts as consumed.
    val onKeyEvent = remember(viewModel) { viewModel::onKeyEvent }
    DialogWindow(
        onCloseRequest = onCloseRequest,
        state = dialogState,
        visible = true,
        title = title,
        undecorated = false,
        transparent = false,
        resizable = false,
        onKeyEvent = onKeyEvent
    ) {
        SocialSignupContent(viewModel)
    }
}

@Composable
private fun SocialSignupContent(viewModel: SocialSignupViewModel) {
    // The constant key makes the effect run once when this content enters composition, not on
    // every recomposition. It runs again only if the content leaves and re-enters composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    // Background comes before verticalScroll, so it fills the visible area. Padding comes after
    // it, so the 24dp inset lies inside the scrolled content and scrolls with it.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Text(
            text = stringResource(R.strings.social_signup_title),
            style = Font.jibbleTypography.h4,
            fontWeight = FontWeight.Bold,
            color = JibbleTheme.colors.grayBlack80
        )

        Spacer(Modifier.height(16.dp))

        // The notice renders only when non-null; an empty string would still add a blank line with
        // its 16dp bottom padding.
        viewModel.notAbleToFetchMessage?.let { notice ->
            Text(
                text = notice,
                style = Font.jibbleTypography.body2,
                color = JibbleTheme.colors.grayBlack80,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
            )
        }

        AccountInfoCard(viewModel)

        Spacer(Modifier.height(24.dp))

        // The label, field and trailing 12dp spacer all sit inside the branch, so hiding the name
        // field leaves no extra gap.
        if (viewModel.nameFieldVisible) {
            Text(
                text = stringResource(R.strings.signup_fullname_hint),
                style = Font.jibbleTypography.body2,
                color = JibbleTheme.colors.grayBlack80,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp)
            )
            NameField(viewModel)
            Spacer(Modifier.height(12.dp))
        }

        if (viewModel.emailFieldVisible) {
            Text(
                text = stringResource(R.strings.signup_email_hint),
                style = Font.jibbleTypography.body2,
                color = JibbleTheme.colors.grayBlack80,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp)
            )
            EmailField(viewModel)
            // The same flag also switches the email field's border colour through errorColor, so
            // the message and the outline change together.
            if (viewModel.invalidEmailErrorVisible) {
                Spacer(Modifier.height(4.dp))
                ValidationErrorView(stringResource(R.strings.invalid_email))
            }
            Spacer(Modifier.height(12.dp))
        }

        ReceiveOffersRow(viewModel)

        Spacer(Modifier.height(16.dp))

        // The indicator only adds a visual cue; whether Next can be pressed depends solely on
        // nextEnabled.
        if (viewModel.activityIndicatorVisible) {
            smallProgressIndicator()
            Spacer(Modifier.height(8.dp))
        }

        val primaryLabel = stringResource(R.strings.btn_next)
        val onNextClick = remember(viewModel) { { viewModel.onNextClicked() } }
        // The fill colour follows the same flag as enabled: orange when Next can be pressed,
        // grayBlack20 otherwise.
        val nextBackground = if (viewModel.nextEnabled) JibbleTheme.colors.orange else JibbleTheme.colors.grayBlack20
        PrimaryButton(
            text = primaryLabel,
            onClick = onNextClick,
            enabled = viewModel.nextEnabled,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .background(nextBackground, RoundedCornerShape(6.dp))
        )

        Spacer(Modifier.height(8.dp))

        val disconnectLabel = stringResource(R.strings.action_cancel)
        val onDisconnectClick = remember(viewModel) { { viewModel.onDisconnectClicked() } }
        SecondaryButton(
            text = disconnectLabel,
            onClick = onDisconnectClick
        )

        // Placed last in the column and given the whole view model.
        ErrorAlertView(viewModel)
    }
}

@Composable
private fun AccountInfoCard(viewModel: SocialSignupViewModel) {
    // Border and background share the same 12dp rounded shape, so the outline and fill corners
    // line up.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, JibbleTheme.colors.darkBlue, RoundedCornerShape(12.dp))
            .background(JibbleTheme.colors.socialAccountBackground, RoundedCornerShape(12.dp))
            .padding(20.dp)
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(65.dp)
                .clip(CircleShape)
                .background(JibbleTheme.colors.grayBlack30)
        ) {
            // Initials are shown as given; if the string is empty, the grey circle stays blank.
            Text(
                text = viewModel.initials,
                style = Font.jibbleTypography.h4,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )
        }

        // Both the spacer and the name appear only when a fetched name exists, so a null value
        // leaves no gap under the avatar.
        viewModel.fetchedNameDisplay?.let { name ->
            Spacer(Modifier.height(12.dp))
            Text(
                text = name,
                style = Font.jibbleTypography.h5,
                fontWeight = FontWeight.Bold,
                color = JibbleTheme.colors.grayBlack80
            )
        }

        // An empty provider label is skipped along with its 4dp spacer.
        if (viewModel.providerLabel.isNotEmpty()) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = viewModel.providerLabel,
                style = Font.jibbleTypography.body2,
                fontWeight = FontWeight.Bold,
                color = JibbleTheme.colors.darkBlue
            )
        }
    }
}

@Composable
private fun NameField(viewModel: SocialSignupViewModel) {
    // Delegating to the property reference reads viewModel.name on every access. The field is
    // controlled, so typed text appears only once onNameChanged updates name.
    val name by viewModel::name
    val onNameChanged = remember(viewModel) { { value: String -> viewModel.onNameChanged(value) } }
    // No keyboardActions are set, so ImeAction.Next only sets the key type shown and moves nothing
    // here.
    TextField(
        value = name,
        onValueChange = onNameChanged,
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(stringResource(R.strings.signup_fullname_hint)) },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
        ),
        singleLine = true,
        colors = jibbleTextFieldColors(),
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, JibbleTheme.colors.grayBlack30, RoundedCornerShape(8.dp))
    )
}

@Composable
private fun EmailField(viewModel: SocialSignupViewModel) {
    // Same controlled pattern as the name field: email is re-read from the view model, and edits
    // show only after onEmailChanged stores them.
    val email by viewModel::email
    val onEmailChanged = remember(viewModel) { { value: String -> viewModel.onEmailChanged(value) } }
    // The border colour comes from errorColor(invalidEmailErrorVisible), so an invalid email shows
    // in the outline as well as in the message below.
    TextField(
        value = email,
        onValueChange = onEmailChanged,
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(stringResource(R.strings.signup_email_hint)) },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Done
        ),
        singleLine = true,
        colors = jibbleTextFieldColors(),
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                errorColor(viewModel.invalidEmailErrorVisible),
                RoundedCornerShape(8.dp)
            )
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ReceiveOffersRow(viewModel: SocialSignupViewModel) {
    // Top alignment keeps the checkbox level with the first line when the offers text wraps onto
    // several lines.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxWidth()
    ) {
        // Keep the checkbox at its compact size instead of the minimum touch target
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            // Checked state comes only from viewModel.receiveOffers, so a click changes the box
            // only if onReceiveOffersChanged updates that value. Padding is applied after size, so
            // the 12dp end gap is taken out of the 28dp width, not added to it.
            Checkbox(
                checked = viewModel.receiveOffers,
                onCheckedChange = remember(viewModel) { { value: Boolean -> viewModel.onReceiveOffersChanged(value) } },
                colors = CheckboxDefaults.colors(
                    checkedColor = JibbleTheme.colors.green
                ),
                modifier = Modifier
                    .size(28.dp)
                    .padding(end = 12.dp)
            )
        }
        // The text has no click handler, so only the checkbox itself toggles the setting.
        Text(
            text = stringResource(R.strings.signup_receive_offers_text),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.grayBlack80
        )
    }
}

/**
 * Background and both indicator lines are transparent, so the only visible outline is the border
 * modifier each field adds itself.
 */
@Composable
private fun jibbleTextFieldColors(): TextFieldColors = androidx.compose.material.TextFieldDefaults.textFieldColors(
    backgroundColor = Color.Transparent,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent
)
