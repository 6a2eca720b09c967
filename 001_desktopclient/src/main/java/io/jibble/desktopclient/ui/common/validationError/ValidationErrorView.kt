/*
 * Shows a validation message as small, normal-weight text in the danger colour, left-aligned in a
 * box as wide as its parent.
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

import dev.icerock.moko.resources.compose.colorResource

import io.jibble.desktopclient.R

@Composable
fun ValidationErrorView(text: String) {
    // Filling the width lets TopStart put the text at the leading edge, whatever alignment the
    // parent applies to its children.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The colour is read through moko resources, so it follows the shared signal_danger_100
        // definition.
        Text(
            text = text,
            color = colorResource(R.colors.signal_danger_100),
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start
        )
    }
}
