/*
 * Shows the PIN-recovery flow as a fixed-size, undecorated desktop dialog placed relative to a
 * parent window, with all state and actions owned by a RecoverPinViewModel. The content triggers a
 * one-time loadData, then picks a screen from the view model's currentStep: an options screen with
 * email and SMS send buttons plus an enter-PIN link, or a shared "PIN sent" screen. The sent
 * screen shows the destination and, for SMS only, a resend countdown and resend button. A progress
 * scrim and an error alert are layered over whichever step is showing, so the composables only
 * read view-model properties and forward clicks and key events back to it.
 */
package io.jibble.desktopclient.ui.recoverpin

import androidx.compose.material.Icon
import dev.icerock.moko.resources.compose.painterResource
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.RecoverPinStep
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun RecoverPinView(viewModel: RecoverPinViewModel, window: ComposeWindow) {
    // One size value feeds both the position calculation and the dialog size, so the placement
    // always matches the real dialog dimensions; changing only one of them would misplace the
    // window.
    val windowSize = DpSize(484.dp, 300.dp)
    // The window is undecorated, so it has no system title bar; closing happens through
    // TitleView's close button, onCloseRequest, or key events passed to viewModel.onKeyEvent,
    // whose Boolean result tells Compose whether the event was consumed.
    DialogWindow(
        onCloseRequest = { viewModel.onCancel() },
        visible = true,
        title = stringResource(R.strings.kiosk_recover_pin_title),
        state = DialogState(
            position = window.calculateDialogPosition(windowSize),
            size = windowSize
        ),
        undecorated = true,
        transparent = false,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent
    ) {
        RecoverPinContentView(viewModel)
    }
}

@Composable
private fun RecoverPinContentView(viewModel: RecoverPinViewModel) {
    // The constant key keeps this effect from relaunching on recomposition, so loadData runs once
    // each time this content enters composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface),
        contentAlignment = Alignment.TopStart
    ) {
        // Both sent steps reuse one composable and differ only in the viaSms flag, which selects
        // the strings and the resend controls.
        when (viewModel.currentStep) {
            RecoverPinStep.OPTIONS -> RecoverOptionsStepView(viewModel)
            RecoverPinStep.EMAIL_SENT -> PinSentStepView(viewModel, viaSms = false)
            RecoverPinStep.SMS_SENT -> PinSentStepView(viewModel, viaSms = true)
        }
        // Box children draw in declaration order, so the scrim and spinner appear above the
        // current step while the activity indicator is visible.
        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(JibbleTheme.colors.loadingScrim),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = JibbleTheme.colors.orange)
            }
        }
        // Composed last, so the error alert sits above both the step content and the loading
        // scrim.
        ErrorAlertView(viewModel)
    }
}

@Composable
private fun RecoverOptionsStepView(viewModel: RecoverPinViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TitleView(title = stringResource(R.strings.kiosk_recover_pin_title)) {
            viewModel.onCancel()
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.strings.kiosk_recover_pin_subtitle),
            modifier = Modifier.fillMaxWidth(),
            color = JibbleTheme.colors.grayBlack90,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            style = Font.jibbleTypography.body2
        )
        // This spacer and the one after the SMS button take equal shares of the leftover height,
        // which keeps the two send buttons vertically centred between the subtitle and the
        // enter-PIN link.
        Spacer(modifier = Modifier.weight(1f))
        SendPinButtonView(
            text = stringResource(R.strings.kiosk_recover_pin_send_via_email),
            enabled = viewModel.sendPinViaEmailEnabled,
            onClick = { viewModel.onSendPinViaEmail() }
        )
        Spacer(modifier = Modifier.height(16.dp))
        SendPinButtonView(
            text = stringResource(R.strings.kiosk_recover_pin_send_via_sms),
            enabled = viewModel.sendPinViaSmsEnabled,
            onClick = { viewModel.onSendPinViaSms() }
        )
        Spacer(modifier = Modifier.weight(1f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The enter-PIN link is always enabled, unlike the send buttons, which depend on
            // view-model flags.
            TextButton(onClick = { viewModel.onEnterPin() }) {
                Text(
                    text = stringResource(R.strings.kiosk_recover_pin_enter_pin),
                    style = Font.jibbleTypography.h6,
                    color = JibbleTheme.colors.orange
                )
            }
        }
    }
}

@Composable
private fun PinSentStepView(viewModel: RecoverPinViewModel, viaSms: Boolean) {
    // Title and subtitle are both chosen from viaSms, so an email step never shows SMS wording and
    // vice versa.
    val title = if (viaSms) {
        stringResource(R.strings.kiosk_recover_pin_sms_title)
    } else {
        stringResource(R.strings.kiosk_recover_pin_email_title)
    }
    val subtitle = if (viaSms) {
        stringResource(R.strings.kiosk_recover_pin_sms_subtitle)
    } else {
        stringResource(R.strings.kiosk_recover_pin_email_subtitle)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TitleView(title = title) { viewModel.onCancel() }
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = subtitle,
            color = JibbleTheme.colors.grayBlack60,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            style = Font.jibbleTypography.body2
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The address or number the PIN went to comes straight from the view model and is
        // emphasised in bold under the subtitle.
        Text(
            text = viewModel.sentDestination,
            color = JibbleTheme.colors.veryDarkBlue,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = Font.jibbleTypography.body2
        )
        // Resend controls exist only for SMS; the email step has no resend path here.
        if (viaSms) {
            Spacer(modifier = Modifier.height(16.dp))
            // When resendCountdownText is null nothing is drawn and no space is reserved, so the
            // resend button moves up once the countdown text disappears.
            viewModel.resendCountdownText?.let { text ->
                Text(text = text, color = colorResource(R.colors.red), fontSize = 14.sp)
            }
            // enabled blocks clicks, but the label colour is set explicitly below, so it has to
            // repeat the same resendEnabled check to look disabled.
            TextButton(
                onClick = { viewModel.onResendSms() },
                enabled = viewModel.resendEnabled
            ) {
                Text(
                    text = stringResource(R.strings.kiosk_recover_pin_resend_sms),
                    color = if (viewModel.resendEnabled) {
                        JibbleTheme.colors.orange
                    } else {
                        JibbleTheme.colors.grayBlack30
                    },
                    style = Font.jibbleTypography.h6
                )
            }
        }
        // The weighted spacer takes all remaining height, pinning the back/continue row to the
        // bottom of the padded column.
        Spacer(modifier = Modifier.weight(1f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = { viewModel.onBack() }) {
                Text(
                    text = stringResource(R.strings.kiosk_recover_pin_back),
                    style = Font.jibbleTypography.h6,
                    color = JibbleTheme.colors.orange
                )
            }
            // All three elevations are zero, so the button stays flat whether idle, pressed or
            // disabled, matching SendPinButtonView.
            Button(
                onClick = { viewModel.onContinue() },
                modifier = Modifier.height(32.dp),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp
                ),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = JibbleTheme.colors.orange)
            ) {
                Text(
                    text = stringResource(R.strings.kiosk_recover_pin_continue),
                    style = Font.jibbleTypography.h6,
                    color = Color.White
                )
            }
        }
    }
}

@Composable
private fun TitleView(title: String, onClose: () -> Unit) {
    // The title is centred vertically at the start while the close button is pinned to the top end
    // of the same box.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // The 32dp end padding keeps long titles from running under the 24dp close button at the
        // top end.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 32.dp)
                .align(Alignment.CenterStart),
            color = JibbleTheme.colors.grayBlack90,
            fontSize = 28.sp,
            style = Font.jibbleTypography.h4
        )
        IconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(24.dp)
        ) {
            // The 14dp icon sits inside the 24dp button, so the clickable area is larger than the
            // visible glyph.
            Icon(
                painter = painterResource(R.images.ic_close),
                contentDescription = "close",
                modifier = Modifier.size(14.dp),
                tint = JibbleTheme.colors.grayBlack90,
            )
        }
    }
}

@Composable
private fun SendPinButtonView(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Full width at a fixed 44dp height gives the email and SMS buttons identical size; the
    // disabled background colour marks a channel the view model has turned off.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp),
        enabled = enabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = JibbleTheme.colors.orange,
            disabledBackgroundColor = JibbleTheme.colors.grayBlack10
        )
    ) {
        // The Text colour overrides the button's content colour, so the enabled check is repeated
        // here to grey out the label when disabled.
        Text(
            text = text,
            style = Font.jibbleTypography.h6,
            color = if (enabled) Color.White else JibbleTheme.colors.grayBlack30
        )
    }
}
