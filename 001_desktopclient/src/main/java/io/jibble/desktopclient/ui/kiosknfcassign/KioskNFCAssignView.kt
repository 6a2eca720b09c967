/*
 * Renders the undecorated, always-on-top kiosk dialog used to assign an NFC tag to a person, with
 * all data and actions coming from KioskNFCAssignViewModel. KioskNFCAssignView sizes and positions
 * the window relative to the parent window, then hosts KioskNFCAssignContentView, which starts the
 * initial load and lays out the header, person card, prompt panel, optional "assign next" row,
 * error toast and loading overlay. What is visible depends only on view-model properties such as
 * person, successVisible, assignNextPerson, assignErrorToastMessage and activityIndicatorVisible.
 * Key events reach the view model through both the window's onKeyEvent and a key handler on the
 * focusable content box, and closing goes through viewModel.onClose from either the window or the
 * header button.
 */
package io.jibble.desktopclient.ui.kiosknfcassign

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow

import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskNFCAssignPersonUI
import io.jibble.desktopclient.ui.common.avatar.AvatarView
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun KioskNFCAssignView(viewModel: KioskNFCAssignViewModel, window: ComposeWindow) {
    // Fixed, non-resizable size; the layouts below are measured against its 576 dp width, for
    // example 576 − 2 × 24 dp padding leaves 528 dp for the prompt panel and rows.
    val windowSize = DpSize(576.dp, 520.dp)
    // calculateDialogPosition receives the parent window and this size, so the dialog's placement
    // follows the parent window.
    val windowState = DialogState(
        position = calculateDialogPosition(window, windowSize),
        size = windowSize
    )

    // With undecorated set there is no title bar, so the close button in HeaderView and
    // onCloseRequest are the ways out, and both call viewModel.onClose.
    DialogWindow(
        onCloseRequest = { viewModel.onClose() },
        state = windowState,
        visible = true,
        title = stringResource(R.strings.kiosk_nfc_tags_assign_title),
        undecorated = true,
        transparent = false,
        resizable = false,
        alwaysOnTop = true,
        onKeyEvent = viewModel::onKeyEvent
    ) {
        KioskNFCAssignContentView(viewModel)
    }
}

@Composable
private fun KioskNFCAssignContentView(viewModel: KioskNFCAssignViewModel) {
    // Remembered so one requester stays attached to the root Box across recompositions; a new
    // instance each time would detach the focus target.
    val focusRequester = remember { FocusRequester() }

    // The constant key makes loadData run once when this content enters composition, not on every
    // recomposition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    // Take focus back whenever the prompt is shown so key events reach this view.
    LaunchedEffect(viewModel.successVisible) {
        // Focus is requested only in the prompt state, so the content box, whose key handler
        // forwards input, holds focus while a tag is awaited.
        if (!viewModel.successVisible) {
            focusRequester.requestFocus()
        }
    }

    // Box stacks its children, so the loading scrim declared after the Column is drawn over the
    // whole content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent(remember(viewModel) { KioskNFCAssignContentKeyHandler(viewModel) })
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            HeaderView(viewModel = viewModel)

            Spacer(modifier = Modifier.height(16.dp))

            // The person card is left out entirely while person is null, for example before
            // loadData finishes.
            viewModel.person?.let { person -> PersonHeaderView(person = person) }

            Spacer(modifier = Modifier.height(16.dp))

            PromptPanelView(success = viewModel.successVisible)

            // The weighted spacer takes all leftover height, pushing the "assign next" row and the
            // error toast to the bottom of the column, above its 24 dp bottom padding.
            Spacer(modifier = Modifier.weight(1f))

            // The "assign next" row appears only after a successful assignment and only when the
            // view model supplies a next person.
            if (viewModel.successVisible) {
                viewModel.assignNextPerson?.let { nextPerson ->
                    Spacer(modifier = Modifier.height(16.dp))
                    // The click lambda is remembered per view model so the row receives the same
                    // function instance on each recomposition.
                    AssignNextRowView(
                        nextPerson = nextPerson,
                        onAssignNext = remember(viewModel) { 
                            { viewModel.onAssignNextClicked() } }
                    )
                }
            }

            // A non-null message shows the toast; it is cleared only by the view model setting the
            // message back to null.
            viewModel.assignErrorToastMessage?.let { message ->
                ErrorToastView(message = message)
            }
        }

        // The scrim and spinner cover the full dialog while activityIndicatorVisible is true.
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
    }

    ErrorAlertView(viewModel)
}

@Composable
private fun HeaderView(viewModel: KioskNFCAssignViewModel) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp)
    ) {
        // The 32 dp horizontal padding keeps the centred title clear of the 24 dp close button
        // aligned at the end of the same Box.
        Text(
            text = stringResource(R.strings.kiosk_nfc_tags_assign_title),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(horizontal = 32.dp),
            color = JibbleTheme.colors.black,
            textAlign = TextAlign.Center,
            style = Font.jibbleTypography.h5
        )

        IconButton(
            onClick = { viewModel.onClose() },
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(24.dp)
        ) {
            Icon(
                painter = painterResource(R.images.ic_close),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = JibbleTheme.colors.black
            )
        }
    }
}

@Composable
private fun PersonHeaderView(person: KioskNFCAssignPersonUI) {
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AvatarView(
            imageUrl = person.avatarUrl,
            initials = person.initials,
            size = 64.dp
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = person.name,
            color = JibbleTheme.colors.veryDarkBlue,
            style = Font.jibbleTypography.h5
        )

        // The secondary line and its 2 dp spacer are shown only when position is non-null.
        person.position?.let { position ->
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = position,
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.subtitle1
            )
        }
    }
}

@Composable
private fun PromptPanelView(success: Boolean) {
    // The panel's 232 dp height is fixed, so both illustrations and the bottom-aligned text have
    // to fit inside it.
    Box(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth()
            .height(232.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(JibbleTheme.colors.nfcPanelBackground)
    ) {
        // The assigned illustration fills the full panel height, 432 × 232 dp. The prompt
        // illustration is 288 × 124 dp with 31 dp top padding, so it ends at 155 dp and leaves
        // space above the text, which sits 26 dp from the bottom.
        if (success) {
            Image(
                painter = painterResource(R.images.illustration_nfc_assigned),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .size(width = 432.dp, height = 232.dp)
            )
        } else {
            Image(
                painter = painterResource(R.images.illustration_nfc_not_assigned),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 31.dp)
                    .size(width = 288.dp, height = 124.dp)
            )
        }

        Text(
            text = if (success) {
                stringResource(R.strings.kiosk_nfc_tags_assigned)
            } else {
                stringResource(R.strings.kiosk_nfc_tags_tap_prompt)
            },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 24.dp, end = 24.dp, bottom = 26.dp),
            color = JibbleTheme.colors.grayBlack90,
            textAlign = TextAlign.Center,
            style = Font.jibbleTypography.h6
        )
    }
}

@Composable
private fun ErrorToastView(message: String) {
    // The height is fixed at 40 dp, and with maxLines = 1 and ellipsis overflow, a long message is
    // cut to one line instead of growing the toast.
    Box(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(JibbleTheme.colors.surface)
            .border(
                width = 2.dp,
                color = colorResource(R.colors.signal_danger_100),
                shape = RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = colorResource(R.colors.signal_danger_100),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Font.jibbleTypography.h6
        )
    }
}

@Composable
private fun AssignNextRowView(nextPerson: KioskNFCAssignPersonUI, onAssignNext: () -> Unit) {
    // Modifier order matters here: clip comes before clickable so the click feedback stays inside
    // the rounded 6 dp shape, and the inner padding comes after clickable so the whole padded area
    // reacts to clicks.
    Row(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .border(
                width = 1.dp,
                color = JibbleTheme.colors.grayBlack20,
                shape = RoundedCornerShape(6.dp)
            )
            .clickable(onClick = onAssignNext)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.strings.kiosk_nfc_tags_assign_next),
            color = JibbleTheme.colors.veryDarkBlue,
            style = Font.jibbleTypography.body2
        )

        Spacer(modifier = Modifier.width(8.dp))

        AvatarView(
            imageUrl = nextPerson.avatarUrl,
            initials = nextPerson.initials,
            size = 24.dp
        )

        Spacer(modifier = Modifier.width(8.dp))

        // The weight lets the name take the remaining row width, which keeps the arrow icon at the
        // end of the row.
        Text(
            text = nextPerson.name,
            modifier = Modifier.weight(1f),
            color = JibbleTheme.colors.veryDarkBlue,
            fontWeight = FontWeight.Bold,
            style = Font.jibbleTypography.body2
        )

        Icon(
            painter = painterResource(R.images.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = JibbleTheme.colors.veryDarkBlue
        )
    }
}
