/*
 * Shows a fixed-size, non-resizable dialog that asks the user to accept data tracking, placed
 * relative to the parent window. The body has a title, a subtitle whose privacy-policy phrase is
 * styled and tagged as a link, and an accept button; the link and the button both call into the
 * view model. While the view model's activity flag is set, a translucent overlay with a spinner
 * covers the content, and the error alert is drawn above everything. privacyPolicyLinkedText
 * builds the tagged subtitle, and its tag must match the one the click handler looks up.
 */
package io.jibble.desktopclient.ui.allowtracking

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun AllowTrackingDialogView(
    window: ComposeWindow,
    viewModel: AllowTrackingDialogViewModel,
) {
    val dialogSize = DpSize(360.dp, 400.dp)
    val windowTitle = stringResource(R.strings.jibble)
    // The same dialogSize drives both the window size and the position computed from the parent
    // window, so changing one value keeps placement consistent.
    val windowState = DialogState(
        position = window.calculateDialogPosition(dialogSize),
        size = dialogSize
    )

    // A close request only goes to viewModel.dismiss; nothing in this function hides the dialog
    // itself.
    DialogWindow(
        onCloseRequest = viewModel::dismiss,
        state = windowState,
        title = windowTitle,
        resizable = false,
    ) {
        AllowTrackingDialogContentView(viewModel)
    }
}

@Composable
private fun AllowTrackingDialogContentView(viewModel: AllowTrackingDialogViewModel) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val title = stringResource(R.strings.data_tracking_title)
            Text(
                title,
                color = Colors.BLACK,
                style = Font.JibbleTypography.h1,
            )

            val subtitle = stringResource(R.strings.data_tracking_subtitle)
            val privacyPolicy = stringResource(R.strings.privacy_policy)
            // Must equal the tag pushed in privacyPolicyLinkedText; if the two differ, clicks on
            // the link never match and openPrivacyPolicy is never called.
            val privacyPolicyAnnotation = "privacy_policy"
            val linkedSubtitle = privacyPolicyLinkedText(
                fullText = subtitle,
                linkText = privacyPolicy,
            )

            // onClick receives the clicked character offset, and querying the range [offset,
            // offset] returns only annotations covering that character, so clicks elsewhere in the
            // subtitle do nothing.
            ClickableText(
                text = linkedSubtitle,
                modifier = Modifier.padding(top = 8.dp),
                style = Font.JibbleTypography.body1.copy(color = Colors.BLACK),
                onClick = { offset ->
                    val wasClicked = linkedSubtitle
                        .getStringAnnotations(privacyPolicyAnnotation, offset, offset)
                        .any()
                    if (wasClicked) {
                        viewModel.openPrivacyPolicy()
                    }
                },
            )

            // The weighted spacer takes all leftover height, pushing the button to the bottom of
            // the dialog.
            Spacer(modifier = Modifier.weight(1f))

            val btnText = stringResource(R.strings.btn_accept_and_continue)
            PrimaryButton(
                text = btnText,
                onClick = viewModel::accept,
                modifier = Modifier
                    .align(Alignment.End)
                    .background(color = Colors.ORANGE, shape = RoundedCornerShape(6.dp)),
            )
        }

        // Loading indicator on top of the dialog content
        if (viewModel.activityIndicatorVisible) {
            // Declared after the Column inside the Box, so it draws over the content; the 0x66
            // alpha lets the content show through dimmed.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x66FFFFFF)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Colors.ORANGE)
            }
        }

        // Last child of the Box, so the alert draws above both the content and the loading
        // overlay.
        ErrorAlertView(viewModel)
    }
}

private fun privacyPolicyLinkedText(fullText: String, linkText: String): AnnotatedString {
    // This finds the last occurrence, ignoring case; for "Read our Privacy Policy" and "privacy
    // policy", startIndex is 9 and the end is 23. The appended slice keeps fullText's casing.
    val startIndex = fullText.lastIndexOf(linkText, ignoreCase = true)
    return if (startIndex >= 0) {
        val endIndexExclusive = startIndex + linkText.length
        buildAnnotatedString {
            append(fullText.substring(0, startIndex))
            // The click handler checks only that this tag is present; the annotation value is not
            // read there.
            pushStringAnnotation(
                tag = "privacy_policy",
                annotation = linkText,
            )
            withStyle(
                style = SpanStyle(
                    color = Colors.ORANGE,
                    textDecoration = TextDecoration.Underline,
                )
            ) {
                append(fullText.substring(startIndex, endIndexExclusive))
            }
            // Closes the annotation so the trailing text is not part of the link.
            pop()
            append(fullText.substring(endIndexExclusive))
        }
    } else {
        // When the phrase is missing, there is no annotation and the subtitle is not clickable.
        AnnotatedString(fullText)
    }
}
