/*
 * Shows text in a dark, rounded, shadowed surface inside a popup anchored to the bottom end of its
 * parent and pushed downward. It is declared on BoxScope, so callers place it within a Box, though
 * the body uses nothing from that scope.
 */
package io.jibble.desktopclient.ui.common.roundinginfopopup

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun BoxScope.RoundingInfoPopup(
    text: String,
) {
    // IntOffset is in pixels, so this moves the popup 48 px down whatever the screen density.
    val offset = 48

    Popup(
        alignment = Alignment.BottomEnd,
        offset = IntOffset(0, offset),
        properties = PopupProperties(
            focusable = false
        )
    ) {
        Surface(
            modifier = Modifier.shadow(elevation = 4.dp),
            shape = RoundedCornerShape(10.dp),
            color = JibbleTheme.colors.veryDarkBlue
        ) {
            Text(
                text = text,
                modifier = Modifier.padding(16.dp),
                color = JibbleTheme.colors.surface,
                style = Font.jibbleTypography.body2
            )
        }
    }
}
