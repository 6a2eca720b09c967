/*
 * Shows a borderless, fixed-size PIN recovery dialog placed relative to the given window, with
 * content that switches among three steps according to the view model's currentStep. The view
 * model holds all the state the screen reads: the step, the per-channel enable flags, the
 * destination and countdown texts, and the busy flag. It also receives every user action. Loading
 * starts once when the content first enters composition. The dialog is always composed with
 * visible set to true, and Escape, the close icon and the window close request all go to onCancel,
 * so the dialog disappears only when the caller stops composing it.
 */
package io.jibble.desktopclient.ui.recoverpin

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
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.RecoverPinStep
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.event.KeyEvent.VK_ESCAPE

@Composable
fun RecoverPinView(viewModel: RecoverPinViewModel, window: ComposeWindow) {
    // This one size is used both to compute the position and as the window size, so the dialog is
    // placed for exactly the size it gets.
    val dialogSize = DpSize(484.dp, 300.dp)
    val title = stringResource(R.strings.kiosk_recover_pin_title)
    // A new DialogState is built each time RecoverPinView recomposes, so the position is
    // recalculated from the current window on every pass.
    val dialogState = DialogState(
        position = calculateDialogPosition(window, dialogSize),
        size = dialogSize
    )

    // Because the window is undecorated it has no system title bar. TitleView's close icon and the
    // Escape handler stand in for it.
    DialogWindow(
        onCloseRequest = { viewModel.onCancel() },
        state = dialogState,
        visible = true,
        title = title,
        resizable = false,
        undecorated = true,
        transparent = false,
        onKeyEvent = { keyEvent ->
            // Escape cancels the dialog
            if (keyEvent.type == KeyEventType.KeyDown && keyEvent.utf16CodePoint == VK_ESCAPE) {
                // This compares the key's UTF-16 code point with the AWT key code for Escape; both
                // are 27 for that key. The handler returns true for every key event, not only
                // Escape, so all key events are reported as consumed.
                viewModel.onCancel()
            }
            true
        }
    ) {
        RecoverPinContentView(viewModel)
    }
}

@Composable
private fun RecoverPinContentView(viewModel: RecoverPinViewModel) {
    // The key is a constant, so loadData runs once when this content enters composition and not
    // again on recomposition.
    LaunchedEffect("onCreate") { viewModel.loadData() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // The email and SMS steps share one view and differ only in the isSms flag, which selects
        // the texts and shows the resend controls.
        when (viewModel.currentStep) {
            RecoverPinStep.OPTIONS -> RecoverOptionsStepView(viewModel)
            RecoverPinStep.EMAIL_SENT -> PinSentStepView(viewModel, isSms = false)
            RecoverPinStep.SMS_SENT -> PinSentStepView(viewModel, isSms = true)
        }

        // Activity Indicator Overlay
        if (viewModel.activityIndicatorVisible) {
            // This box is declared after the step content, so it is drawn over it as a translucent
            // white layer with a centred spinner while the view model reports activity.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x66FFFFFF)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = Colors.ORANGE
                )
            }
        }

        // ErrorAlertView is the last child of the Box, so whatever it draws is stacked above both
        // the step content and the activity overlay.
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
        // Title and Close
        val titleText = stringResource(R.strings.kiosk_recover_pin_title)
        // The close icon calls the same onCancel as Escape and the window close request.
        TitleView(title = titleText, onClose = { viewModel.onCancel() })
        
        Spacer(Modifier.height(8.dp))
        
        // Subtitle
        val subtitleText = stringResource(R.strings.kiosk_recover_pin_subtitle)
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = subtitleText,
            color = Colors.GRAY_BLACK_90,
            style = Font.JibbleTypography.body2,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
        
        // This weighted spacer and the one after the buttons share the leftover height equally,
        // which keeps the two send buttons vertically centred between the subtitle and the bottom
        // row.
        Spacer(Modifier.weight(1f))
        
        // Send Email Button
        val emailBtnText = stringResource(R.strings.kiosk_recover_pin_send_via_email)
        // Each channel has its own enable flag from the view model, so either send button can be
        // disabled while the other stays active.
        SendPinButtonView(
            text = emailBtnText,
            isEnabled = viewModel.sendPinViaEmailEnabled,
            onClick = { viewModel.onSendPinViaEmail() }
        )
        
        Spacer(Modifier.height(16.dp))

        // Send SMS Button
        val smsBtnText = stringResource(R.strings.kiosk_recover_pin_send_via_sms)
        SendPinButtonView(
            text = smsBtnText,
            isEnabled = viewModel.sendPinViaSmsEnabled,
            onClick = { viewModel.onSendPinViaSms() }
        )
        
        Spacer(Modifier.weight(1f))
        
        // Enter PIN Button
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            // This lets the user go to PIN entry through onEnterPin without sending anything.
            TextButton(
                onClick = { viewModel.onEnterPin() }
            ) {
                Text(
                    text = stringResource(R.strings.desktop_client_recover_pin_enter_pin_instead),
                    color = Colors.GRAY_BLACK_90,
                    style = Font.JibbleTypography.h6
                )
            }
        }
    }
}

@Composable
private fun PinSentStepView(viewModel: RecoverPinViewModel, isSms: Boolean) {
    // isSms picks a matching pair of title and subtitle strings. For example, SMS_SENT passes true
    // and gets the SMS title and subtitle.
    val title = if (isSms) stringResource(R.strings.kiosk_recover_pin_sms_title)
                else stringResource(R.strings.kiosk_recover_pin_email_title)
    
    val subtitle = if (isSms) stringResource(R.strings.kiosk_recover_pin_sms_subtitle)
                   else stringResource(R.strings.kiosk_recover_pin_email_subtitle)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Title View
        TitleView(title = title, onClose = { viewModel.onCancel() })
        
        Spacer(Modifier.height(24.dp))
        
        // Subtitle
        Text(
            text = subtitle,
            color = Colors.GRAY_BLACK_60,
            style = Font.JibbleTypography.body2,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        
        Spacer(Modifier.height(8.dp))
        
        // Shows the address or number the PIN went to, in bold below the subtitle.
        Text(
            text = viewModel.sentDestination,
            color = Colors.VERY_DARK_BLUE,
            style = Font.JibbleTypography.body2,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // Only the SMS step shows the countdown and the resend button. The email step goes
        // straight to the bottom row.
        if (isSms) {
            Spacer(Modifier.height(16.dp))
            
            // Resend Countdown
            viewModel.resendCountdownText?.let { countdownText ->
                Text(
                    text = countdownText,
                    color = Colors.RED,
                    fontSize = 14.sp
                )
            }
            
            // Resend Button
            TextButton(
                onClick = { viewModel.onResendSms() },
                enabled = viewModel.resendEnabled
            ) {
                // The text colour is set explicitly, so the button would not dim it when disabled.
                // resendEnabled therefore drives both the enabled state and the grey or orange
                // colour.
                Text(
                    text = stringResource(R.strings.kiosk_recover_pin_resend_sms),
                    color = if (viewModel.resendEnabled) Colors.ORANGE else Colors.GRAY_BLACK_30,
                    style = Font.JibbleTypography.h6
                )
            }
        }

        Spacer(Modifier.weight(1f))

        // Bottom buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This button calls onBack on the view model, whatever its label says.
            TextButton(onClick = { viewModel.onBack() }) {
                Text(
                    text = stringResource(R.strings.desktop_client_recover_pin_send_again),
                    color = Colors.GRAY_BLACK_90,
                    style = Font.JibbleTypography.h6
                )
            }
            
            // The primary action calls onContinue and reuses the enter-PIN-instead string as its
            // label.
            Button(
                onClick = { viewModel.onContinue() },
                modifier = Modifier.height(32.dp),
                elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Colors.ORANGE)
            ) {
                Text(
                    text = stringResource(R.strings.desktop_client_recover_pin_enter_pin_instead),
                    style = Font.JibbleTypography.h6
                )
            }
        }
    }
}

@Composable
private fun TitleView(title: String, onClose: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth()) {
        // The 32 dp end padding keeps long titles clear of the 24 dp close icon, which is aligned
        // to the top end of the same Box.
        Text(
            modifier = Modifier.fillMaxWidth().padding(end = 32.dp).align(Alignment.CenterStart),
            text = title,
            color = Colors.GRAY_BLACK_90,
            style = Font.JibbleTypography.h4,
            fontSize = 28.sp
        )
        IconButton(
            modifier = Modifier.align(Alignment.TopEnd).size(24.dp),
            onClick = onClose
        ) {
            // The accessibility description is a fixed string and is not taken from the string
            // resources.
            Icon(painterResource(R.images.ic_close), contentDescription = "Close", tint = Color.Gray)
        }
    }
}

@Composable
private fun SendPinButtonView(text: String, isEnabled: Boolean, onClick: () -> Unit) {
    // The background colours switch between orange and light grey through buttonColors when
    // isEnabled changes.
    Button(
        modifier = Modifier.fillMaxWidth().height(44.dp),
        onClick = onClick,
        enabled = isEnabled,
        elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Colors.ORANGE,
            disabledBackgroundColor = Colors.GRAY_BLACK_10
        )
    ) {
        // The label colour is set explicitly, so it has to follow isEnabled by hand: white when
        // enabled and grey when disabled, to match the background.
        Text(
            text = text,
            color = if (isEnabled) Color.White else Colors.GRAY_BLACK_30,
            style = Font.JibbleTypography.h6
        )
    }
}
