/*
 * Shows a modal alert whenever the view model holds a non-null message, with the message as body
 * text and a full-width orange OK button. Both the OK button and a dismiss request call
 * dismissErrorMessage on the view model. The dialog stays composed for as long as message remains
 * non-null.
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun ErrorAlertView(viewModel: BaseViewModel) {
    // Copying the property into a local val lets the null check below smart-cast it, so Text
    // receives a non-null String.
    val message = viewModel.message
    if (message != null) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissErrorMessage() },
            confirmButton = {
                PrimaryButton(
                    text = "OK",
                    onClick = { viewModel.dismissErrorMessage() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .background(JibbleTheme.colors.orange, RoundedCornerShape(6.dp))
                )
            },
            text = { Text(text = message, style = Font.jibbleTypography.body1) }
        )
    }
}
