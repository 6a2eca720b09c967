/*
 * Shows a modal alert for any view model that derives from BaseViewModel whenever its message is
 * non-null. The dialog contains the message text and a full-width OK button. Both the OK button
 * and an outside dismiss request call dismissErrorMessage.
 */
package io.jibble.desktopclient.ui.common.error

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun ErrorAlertView(viewModel: BaseViewModel) {
    // When the message is null, nothing is composed. Otherwise "it" is the non-null text shown in
    // the dialog body.
    viewModel.message?.let {
        // The dialog is drawn only from the message value, so it stays on screen until that value
        // becomes null again.
        AlertDialog(
            onDismissRequest = { viewModel.dismissErrorMessage() },
            confirmButton = {
                PrimaryButton(
                    text = "OK",
                    onClick = {
                        viewModel.dismissErrorMessage()
                    },
                    modifier = Modifier.fillMaxWidth()
                        .padding(16.dp)
                        .background(
                            Colors.ORANGE,
                            RoundedCornerShape(6.dp)
                        )
                )
            },
            text = {
                Text(
                    text = it,
                    style = Font.JibbleTypography.body1
                )
            }
        )
    }
}
