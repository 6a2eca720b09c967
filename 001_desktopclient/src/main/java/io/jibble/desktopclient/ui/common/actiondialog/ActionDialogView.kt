/*
 * Shows a borderless, always-on-top dialog window placed relative to a given AWT window, with all
 * text, colors and outcomes supplied by an ActionDialogViewModel. ActionDialogView creates the
 * window, starts the view model's data load and sends close requests and key events to the view
 * model. ActionDialogContentView lays out the title, an optional description and link, and then
 * the buttons. Each click calls performAction, cancel, performDestructiveAction or openLink, so
 * the view keeps no state of its own. The verticalButtons flag picks a stacked layout or a
 * single-row layout for the buttons.
 */
package io.jibble.desktopclient.ui.common.actiondialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.colorResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.extension.parseHtml
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.Window

@Composable
fun ActionDialogView(
    viewModel: ActionDialogViewModel,
    window: Window,
    size: DpSize = DpSize(340.dp, 440.dp),
    verticalButtons: Boolean = false,
    resizable: Boolean = false,
) {
    // Keyed on viewModel, so loadData runs once when the dialog enters composition and again only
    // if a different view model instance is passed; plain recompositions do not repeat it.
    LaunchedEffect(viewModel) {
        viewModel.loadData()
    }
    // Not wrapped in remember, so a new DialogState is built each time this function recomposes,
    // and the position is worked out again from the parent window and size.
    val state = DialogState(
        position = window.calculateDialogPosition(size),
        size = size,
    )
    // A system close request is routed to cancel, the same as the dismiss button. Key events go to
    // actionDialogKeyHandler, whose Boolean result decides whether the event is consumed.
    DialogWindow(
        onCloseRequest = { viewModel.cancel() },
        state = state,
        visible = true,
        undecorated = true,
        transparent = false,
        resizable = resizable,
        alwaysOnTop = true,
        onKeyEvent = viewModel::actionDialogKeyHandler,
        content = {
            ActionDialogContentView(
                viewModel = viewModel,
                verticalButtons = verticalButtons,
            )
        },
    )
}

@Composable
private fun ActionDialogContentView(
    viewModel: ActionDialogViewModel,
    verticalButtons: Boolean = false,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .border(
                width = 1.dp,
                color = JibbleTheme.colors.grayBlack20,
                shape = RoundedCornerShape(4.dp),
            )
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = viewModel.title,
            color = JibbleTheme.colors.blackGray10,
            style = Font.jibbleTypography.h2,
        )
        Spacer(Modifier.height(16.dp))
        // The description is optional: when it is null nothing is drawn here, and the string is
        // passed through parseHtml before it is displayed.
        viewModel.description?.let { description ->
            Text(
                text = description.parseHtml(),
                color = JibbleTheme.colors.blackGray10,
                style = Font.jibbleTypography.body1,
            )
        }
        // The link button appears only when linkText is non-null.
        viewModel.linkText?.let { linkText ->
            SecondaryButton(
                text = linkText,
                onClick = { viewModel.openLink() },
            )
        }

        // This weighted spacer takes all leftover height, which pushes the buttons to the bottom
        // of the fixed-size dialog (340 by 440 dp by default).
        Spacer(modifier = Modifier.weight(1f))

        if (verticalButtons) {
            // Stacked order from top to bottom is action, then dismiss, then destructive, each
            // filling the full width with 8 dp between them.
            Column(modifier = Modifier.padding(top = 16.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                val actionButtonColor = viewModel.actionButtonColor
                // A null actionButtonColor falls back to the theme orange, drawn behind the button
                // with 6 dp rounded corners.
                PrimaryButton(
                    text = viewModel.actionButtonText,
                    onClick = { viewModel.performAction() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(actionButtonColor ?: JibbleTheme.colors.orange, RoundedCornerShape(6.dp)),
                )

                // The dismiss button is hidden when its text is blank, while the destructive
                // button is hidden only when its text is null.
                if (viewModel.dismissButtonText.isNotBlank()) {
                    SecondaryButton(
                        text = viewModel.dismissButtonText,
                        onClick = { viewModel.cancel() },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

                viewModel.destructiveButtonText?.let { text ->
                    SecondaryButton(
                        text = text,
                        onClick = { viewModel.performDestructiveAction() },
                        modifier = Modifier.fillMaxWidth(),
                        color = colorResource(R.colors.signal_danger_100),
                    )
                }
            }

        } else {
            // The row reverses the stacked order: destructive sits on the left, and the weighted
            // spacer pushes dismiss and action to the right edge, with action last.
            Row(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                viewModel.destructiveButtonText?.let { text ->
                    SecondaryButton(
                        text = text,
                        onClick = { viewModel.performDestructiveAction() },
                        color = colorResource(R.colors.signal_danger_100),
                    )
                }

                Spacer(modifier = Modifier.weight(1f))

                if (viewModel.dismissButtonText.isNotBlank()) {
                    SecondaryButton(
                        text = viewModel.dismissButtonText,
                        onClick = { viewModel.cancel() },
                        modifier = Modifier,
                    )
                    // The gap is added only together with the dismiss button, so the action button
                    // has no stray leading space when dismiss is hidden.
                    Spacer(Modifier.width(16.dp))
                }
                // The color fallback is the same as in the stacked layout, but this button keeps
                // its own width instead of filling the row.
                val actionButtonColor = viewModel.actionButtonColor
                PrimaryButton(
                    text = viewModel.actionButtonText,
                    onClick = { viewModel.performAction() },
                    modifier = Modifier.background(actionButtonColor ?: JibbleTheme.colors.orange, RoundedCornerShape(6.dp)),
                )
            }
        }

    }
}
