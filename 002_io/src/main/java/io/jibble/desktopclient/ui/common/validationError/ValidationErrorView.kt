/*
 * Shows a validation message as small, normal-weight text in the error color. The text is
 * left-aligned inside a box that fills the available width.
 */
package io.jibble.desktopclient.ui.common.validationError

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import io.jibble.desktopclient.utils.Colors

@Composable
fun ValidationErrorView(text: String) {
    // Because the box fills the full width, the message stays pinned to the top-start corner even
    // when it is shorter than its container.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            color = Colors.ERROR_COLOR,
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
        )
    }
}
