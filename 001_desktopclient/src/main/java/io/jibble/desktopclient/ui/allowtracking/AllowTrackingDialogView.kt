/*
 * Shows a fixed-size dialog window asking the user to accept data tracking, with a subtitle whose
 * privacy policy phrase is a styled, clickable link. AllowTrackingDialogView positions the window
 * against the parent window and hosts the content. The content reads activityIndicatorVisible from
 * the view model and forwards close, link and accept actions to it. privacyPolicyLinkedText builds
 * the subtitle with a "privacy_policy" annotation tag, and the click handler looks up that same
 * tag, so the two strings must stay equal.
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun AllowTrackingDialogView(
    window: ComposeWindow,
    viewModel: AllowTrackingDialogViewModel
) {
    // One size value feeds both the position calculation and the DialogState, so the computed
    // position matches the actual window size.
    val size = DpSize(360.dp, 400.dp)

    val title = stringResource(R.strings.jibble)

    val position = calculateDialogPosition(window, size)

    // visible is fixed to true, so the window stays shown for as long as this composable is
    // composed; closing it only calls dismiss, and removing it depends on the caller.
    DialogWindow(
        state = DialogState(
            position = position,
            size = size,
        ),
        onCloseRequest = { viewModel.dismiss() },
        visible = true,
        title = title
    ) {
        AllowTrackingDialogContentView(viewModel)
    }
}

@Composable
private fun AllowTrackingDialogContentView(viewModel: AllowTrackingDialogViewModel) {
    Box(modifier = Modifier
        .fillMaxSize()
        .background(JibbleTheme.colors.surface)) {
        Column(
            modifier = Modifier.padding(24.dp).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.strings.data_tracking_title),
                color = JibbleTheme.colors.black,
                style = Font.jibbleTypography.h1
            )

            val subtitleText = stringResource(R.strings.data_tracking_subtitle)
            val privacyPolicyText = stringResource(R.strings.privacy_policy)
            // The annotated subtitle is rebuilt on each recomposition, and the click handler below
            // queries this same instance.
            val linkedSubtitle =
                privacyPolicyLinkedText(subtitleText, privacyPolicyText, JibbleTheme.colors.orange)

            // offset is the clicked character index; querying the range offset..offset returns
            // only annotations covering that character, so clicks outside the link do nothing.
            ClickableText(
                text = linkedSubtitle,
                modifier = Modifier.padding(top = 8.dp),
                style = Font.jibbleTypography.body1.copy(color = JibbleTheme.colors.black),
                onClick = { offset ->
                    val annotation = linkedSubtitle
                        .getStringAnnotations("privacy_policy", offset, offset)
                        .firstOrNull()
                    if (annotation != null) {
                        viewModel.openPrivacyPolicy()
                    }
                },
            )

            // The weighted spacer takes all free height, pushing the accept button to the bottom
            // of the column.
            Spacer(modifier = Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(R.strings.btn_accept_and_continue),
                onClick = { viewModel.accept() },
                modifier = Modifier
                    .align(Alignment.End)
                    .background(
                        color = JibbleTheme.colors.orange,
                        shape = RoundedCornerShape(6.dp)
                    ),
            )
        }

        // Declared after the column inside the Box, so the scrim and spinner draw on top of the
        // content while loading.
        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = JibbleTheme.colors.loadingScrim),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = JibbleTheme.colors.orange
                )
            }
        }

        // Placed last in the Box so it draws above both the content and the loading overlay.
        ErrorAlertView(viewModel = viewModel)
    }
}

private fun privacyPolicyLinkedText(
    fullText: String,
    linkText: String,
    linkColor: Color
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    // Finds the last case-insensitive match; e.g. "Read our Privacy Policy" with "privacy policy"
    // gives start 9 and end 23, leaving an empty tail. The link keeps fullText's own casing.
    val linkStart = fullText.lastIndexOf(linkText, ignoreCase = true)
    // Without a match the text has no annotation, so clicking it never opens the policy.
    if (linkStart < 0) {
        builder.append(fullText)
        return builder.toAnnotatedString()
    }

    val linkEnd = linkStart + linkText.length
    builder.append(fullText.substring(0, linkStart))
    // The tag must equal the one queried in the ClickableText handler.
    builder.pushStringAnnotation(tag = "privacy_policy", annotation = linkText)
    builder.pushStyle(
        SpanStyle(
            color = linkColor,
            textDecoration = TextDecoration.Underline
        )
    )
    builder.append(fullText.substring(linkStart, linkEnd))
    // Pops run in reverse push order, closing the style and then the annotation, so the trailing
    // text is plain.
    builder.pop()
    builder.pop()
    builder.append(fullText.substring(linkEnd))

    return builder.toAnnotatedString()
}
