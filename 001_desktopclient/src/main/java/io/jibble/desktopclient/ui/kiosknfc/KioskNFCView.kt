/*
 * Builds the NFC kiosk screen as Compose UI, taking its data from two view models: KioskViewModel
 * supplies the header, the date and time, the kiosk name and the overlay and settings flags, and
 * KioskNFCViewModel supplies the toasts and receives keyboard input. A full-screen focusable Box
 * catches each key press and passes Enter and all other characters to separate view model methods.
 * The landing content is drawn first, and any active toasts are drawn above it at the bottom
 * centre. Focus is requested again whenever the overlay, screen or toast state changes, so input
 * keeps reaching the Box.
 */
package io.jibble.desktopclient.ui.kiosknfc

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskNFCClockToastUI
import io.jibble.desktopclient.ui.kiosk.KioskHeaderView
import io.jibble.desktopclient.ui.kiosk.KioskViewModel
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun KioskNFCView(
    kioskViewModel: KioskViewModel,
    viewModel: KioskNFCViewModel,
) {
    // remember keeps one requester across recompositions, so the effect below focuses the same
    // node that the Box modifier attached it to.
    val focusRequester = remember { FocusRequester() }

    // The constant key means loadData runs once when this view enters composition and not on each
    // recomposition; it runs again only if the view leaves and re-enters composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    // Keyed on the toasts as well as the overlay, so focus returns to the Box whenever a toast
    // appears or goes away (for example after the Undo button is clicked), and on the settings and
    // PIN screens, whose gear click leaves focus on the header. Typed input keeps reaching the key
    // handler unless the overlay is showing.
    LaunchedEffect(
        kioskViewModel.overlayVisible, kioskViewModel.showSettingsScreen, kioskViewModel.showPinVerificationScreen,
        viewModel.clockToast, viewModel.cancelledToast,
    ) {
        // Any change to one of the five keys cancels and relaunches this effect, so hiding the
        // overlay again triggers a fresh focus request.
        if (!kioskViewModel.overlayVisible) {
            focusRequester.requestFocus()
        }
    }

    // focusRequester comes before focusable so the requester binds to this Box's focus target;
    // onKeyEvent then receives events only while the Box or a child holds focus.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .focusRequester(focusRequester)
                .focusable()
                .onKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false

                    // Code point 10 is a line feed, and it is checked before the char conversion,
                    // so Enter never reaches onKeyTyped.
                    if (event.utf16CodePoint == 10) { // Enter
                        viewModel.onEnterPressed()
                    } else {
                        // Every other KeyDown is forwarded as a Char, whatever key produced it.
                        val char = event.utf16CodePoint.toChar()
                        viewModel.onKeyTyped(char)
                    }
                    // Returning true consumes each KeyDown so parents do not also handle it;
                    // key-up and other event types return false above and pass on.
                    true
                },
        contentAlignment = Alignment.TopStart,
    ) {
        // Box children stack in call order, so the landing content is drawn beneath every toast.
        KioskNFCLandingContentView(kioskViewModel)

        // The three toasts share the same bottom-centre position, so if more than one is set they
        // overlap, and the not-recognized toast, drawn last, sits on top.
        viewModel.clockToast?.let { toast ->
            KioskNFCClockToast(toast = toast, onUndo = viewModel::onUndoClicked)
        }
        viewModel.cancelledToast?.let { toast ->
            KioskNFCOperationCancelledToast(toast = toast)
        }
        if (viewModel.nfcNotRecognizedToastVisible) {
            KioskNFCNotRecognizedToast()
        }
    }
}

@Composable
private fun KioskNFCLandingContentView(viewModel: KioskViewModel) {
    // The header takes its own height, and weight(1f) gives the centred column all of the
    // remaining height.
    Column(modifier = Modifier.fillMaxSize()) {
        KioskHeaderView(viewModel)

        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(top = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = viewModel.dateText,
                color = JibbleTheme.colors.black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )

            Text(
                text = viewModel.timeText,
                color = JibbleTheme.colors.black,
                fontSize = 45.sp,
                fontWeight = FontWeight.Bold,
            )

            // The spacer and the name are emitted only when kioskName is non-null, so without a
            // name everything below moves up.
            viewModel.kioskName?.let { kioskName ->
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = kioskName,
                    color = JibbleTheme.colors.veryDarkBlue,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            Spacer(modifier = Modifier.height(68.dp))

            // contentDescription is null, so accessibility services treat the illustration as
            // decorative; its 494 by 319 dp size is fixed and does not scale with the window.
            Image(
                painter = painterResource(R.images.illustration_nfc_kiosk),
                contentDescription = null,
                modifier = Modifier.size(width = 494.dp, height = 319.dp),
            )

            Spacer(modifier = Modifier.height(30.dp))

            Text(
                text = stringResource(R.strings.kiosk_nfc_landing_title),
                color = JibbleTheme.colors.grayBlack90,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            )

            Text(
                text = stringResource(R.strings.kiosk_nfc_landing_subtitle),
                color = JibbleTheme.colors.grayBlack90,
                fontSize = 20.sp,
                lineHeight = 32.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Shows the clocked-in or clocked-out message for toast.personName next to an indeterminate
 * spinner, with an Undo button wired to the onUndo callback. The BoxScope receiver is what lets
 * align place it at the bottom of the caller's Box.
 */
@Composable
private fun BoxScope.KioskNFCClockToast(
    toast: KioskNFCClockToastUI,
    onUndo: () -> Unit,
) {
    val message =
        if (toast.isClockIn) {
            stringResource(R.strings.kiosk_nfc_clocked_in_person, toast.personName)
        } else {
            stringResource(R.strings.kiosk_nfc_clocked_out_person, toast.personName)
        }
    // A clock-in gets the success colour, and a clock-out gets the same neutral colour as the
    // cancelled toast.
    val backgroundColor =
        if (toast.isClockIn) colorResource(R.colors.signal_success_100) else colorResource(R.colors.toast_neutral)

    Row(
        modifier =
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 48.dp)
                .widthIn(max = 480.dp)
                .clip(RoundedCornerShape(28.dp))
                .background(backgroundColor)
                .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The white spinner and white text depend on both background colours being dark enough to
        // contrast with white.
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        Spacer(modifier = Modifier.width(12.dp))
        Text(message, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.width(16.dp))
        // The transparent background with a white border and content keeps the button on the
        // toast's own colour.
        OutlinedButton(
            onClick = onUndo,
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, Color.White),
            colors =
                ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = Color.White,
                ),
        ) {
            Text("Undo")
        }
    }
}

/**
 * Reuses the clock toast data, choosing the cancelled clock-in or clock-out message by isClockIn,
 * always on the neutral background and without any button.
 */
@Composable
private fun BoxScope.KioskNFCOperationCancelledToast(toast: KioskNFCClockToastUI) {
    val message =
        if (toast.isClockIn) {
            stringResource(R.strings.kiosk_nfc_clock_in_cancelled, toast.personName)
        } else {
            stringResource(R.strings.kiosk_nfc_clock_out_cancelled, toast.personName)
        }

    KioskNFCMessageToast(
        message = message,
        color = colorResource(R.colors.toast_neutral),
    )
}

/**
 * Takes no data; the nfcNotRecognizedToastVisible flag alone decides whether this danger-coloured
 * toast is shown.
 */
@Composable
private fun BoxScope.KioskNFCNotRecognizedToast() {
    KioskNFCMessageToast(
        message = stringResource(R.strings.kiosk_nfc_not_recognized),
        color = colorResource(R.colors.signal_danger_100),
    )
}

/**
 * Matches the clock toast's alignment, bottom padding, 480 dp width cap and 28 dp corner radius,
 * so every toast appears in the same spot; only its vertical padding differs, 16 dp instead of 12
 * dp.
 */
@Composable
private fun BoxScope.KioskNFCMessageToast(
    message: String,
    color: Color,
) {
    Row(
        modifier =
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 48.dp)
                .widthIn(max = 480.dp)
                .clip(RoundedCornerShape(28.dp))
                .background(color)
                .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text is always white, so any colour passed in must contrast with white.
        Text(message, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
