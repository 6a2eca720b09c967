/*
 * Shows a dark, shadowed popup with explanatory text, aligned to the bottom-end corner of the
 * enclosing Box and pushed 48 dp further down so it sits below that corner. Because it is a
 * BoxScope extension, it can only be called from inside a Box's content.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun BoxScope.RoundingInfoPopup(text: String) {
    // With focusable set to false, keyboard focus and input stay with the window underneath while
    // the popup is visible.
    Popup(
        alignment = Alignment.BottomEnd,
        offset = IntOffset(0, 48),
        properties = PopupProperties(focusable = false)
    ) {
        Surface(
            modifier = Modifier
                .shadow(4.dp),
            shape = RoundedCornerShape(10.dp),
            color = Colors.VERY_DARK_BLUE
        ) {
            Text(
                text = text,
                modifier = Modifier.padding(16.dp),
                color = Color.White,
                style = Font.JibbleTypography.body2,
            )
        }
    }
}
