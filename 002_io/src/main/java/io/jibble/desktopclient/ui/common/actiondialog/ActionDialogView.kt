/*
 * Shows an undecorated, always-on-top desktop dialog whose texts, optional elements and button
 * handlers all come from an ActionDialogViewModel. ActionDialogView asks the view model to load
 * its data, places the window with calculateDialogPosition relative to the given AWT window, and
 * routes window close requests and the Escape key to cancel. ActionDialogContentView lays out the
 * title, an optional description and link, and then a button block, either stacked or in one row.
 * Every button delegates to performAction, cancel or performDestructiveAction on the view model.
 */
package io.jibble.desktopclient.ui.common.actiondialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.Window
import java.awt.event.KeyEvent.VK_ESCAPE

@Composable
fun ActionDialogView(viewModel: ActionDialogViewModel, window: Window, size: DpSize = DpSize(width = 340.dp, height = 440.dp), verticalButtons: Boolean = false) {

  // The constant key means loadData runs once when the dialog enters composition, not again on
  // each recomposition.
  LaunchedEffect("onCreate") {
      viewModel.loadData()
  }

  // The same size goes to calculateDialogPosition and to the state, so the position is computed
  // for the size actually shown.
  val state = DialogState(position = calculateDialogPosition(window, size), size = size)

  // Closing through the window system is handled the same way as the dismiss button: both call
  // cancel.
  DialogWindow(onCloseRequest = {
      viewModel.cancel()
  }, state = state, visible = true, undecorated = true, transparent = false, resizable = false, alwaysOnTop = true, onKeyEvent = { event ->
      if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == VK_ESCAPE) {
          // Reached only on key-down of Escape, whose UTF-16 code point 27 equals VK_ESCAPE, so
          // the matching key-up does not cancel a second time.
          viewModel.cancel()
          true
      } else {
          // Every other key is also reported as handled.
          true
      }
  }) {
      ActionDialogContentView(viewModel, verticalButtons)
  }
}

@Composable
private fun ActionDialogContentView(viewModel: ActionDialogViewModel, verticalButtons: Boolean = false) {
  Column(
      modifier = Modifier
          .clip(RoundedCornerShape(4.dp))
          .background(Color.White)
          .border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(4.dp))
          .padding(24.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
  ) {
      Text(
          text = viewModel.title,
          color = Colors.BLACK_GRAY_10,
          style = Font.JibbleTypography.h2
      )
      Spacer(modifier = Modifier.height(16.dp))
      // The description and link button appear only when the view model gives non-null text. With
      // null, only the fixed 16dp spacer above remains.
      viewModel.description?.let {
          Text(
              text = it,
              color = Colors.BLACK_GRAY_10,
              style = Font.JibbleTypography.body1
          )
      }
      viewModel.linkText?.let {
          SecondaryButton(
              text = it,
              onClick = { viewModel.openLink() }
          )
      }
      // The weighted spacer takes all leftover height of the fixed-size dialog, which pushes the
      // button block to the bottom.
      Spacer(modifier = Modifier.weight(1f))
      if (verticalButtons) {
          Column(
              modifier = Modifier
                  .padding(top = 16.dp)
                  .fillMaxWidth(),
              verticalArrangement = Arrangement.spacedBy(8.dp),
              horizontalAlignment = Alignment.CenterHorizontally
          ) {
              // Stacked order is main action first, then dismiss, then destructive, each at full
              // width. With no actionButtonColor, the background falls back to Colors.ORANGE.
              PrimaryButton(
                  text = viewModel.actionButtonText,
                  onClick = { viewModel.performAction() },
                  modifier = Modifier
                      .fillMaxWidth()
                      .background(viewModel.actionButtonColor ?: Colors.ORANGE, RoundedCornerShape(6.dp))
              )
              // A blank dismissButtonText hides this button, leaving Escape and window close as
              // the only ways to cancel.
              if (viewModel.dismissButtonText.isNotBlank()) {
                  SecondaryButton(
                      text = viewModel.dismissButtonText,
                      onClick = { viewModel.cancel() },
                      modifier = Modifier.fillMaxWidth()
                  )
              }
              viewModel.destructiveButtonText?.let {
                  SecondaryButton(
                      text = it,
                      onClick = { viewModel.performDestructiveAction() },
                      modifier = Modifier.fillMaxWidth(),
                      color = Colors.SIGNAL_DANGER_100
                  )
              }
          }
      } else {
          Row(
              modifier = Modifier.padding(16.dp).fillMaxWidth(),
              verticalAlignment = Alignment.CenterVertically,
              horizontalArrangement = Arrangement.Start,
          ) {
              // In the row layout the destructive button sits alone at the left. The weighted
              // spacer pushes dismiss and the main action to the right edge, with the main action
              // last.
              viewModel.destructiveButtonText?.let {
                  SecondaryButton(text = it, onClick = { viewModel.performDestructiveAction() }, color = Colors.SIGNAL_DANGER_100)
              }
              Spacer(modifier = Modifier.weight(1f))
              if (viewModel.dismissButtonText.isNotBlank()) {
                  SecondaryButton(text = viewModel.dismissButtonText, onClick = { viewModel.cancel() }, modifier = Modifier)
                  // The 16dp gap is added only together with the dismiss button, so no extra space
                  // appears before the main action when dismiss is hidden.
                  Spacer(modifier = Modifier.width(16.dp))
              }
              PrimaryButton(text = viewModel.actionButtonText, onClick = { viewModel.performAction() }, modifier = Modifier.background(viewModel.actionButtonColor ?: Colors.ORANGE, RoundedCornerShape(6.dp)))
          }
      }
  }
}
