/*
 * Draws a leading icon, a text field without background or underline, an optional clear button and
 * a divider beneath them. The caller owns the text: edits are only reported through onValueChange
 * and clicks through onClear, so the shown value changes only when the caller passes a new value.
 */
package io.jibble.desktopclient.ui.common.textinputwithicon

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.ui.common.line.Divider
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun TextInputWithIcon(
    value: String,
    placeholder: String,
    icon: ImageResource,
    modifier: Modifier = Modifier,
    clearTextFieldOption: Boolean = false,
    bottomSpace : Dp = 16.dp,
    onValueChange: (String) -> Unit,
    onClear: () -> Unit
) {

    // Transparent background and indicator colors drop the field's default fill and underline,
    // leaving the Divider below as the visible separator.
    val colors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = "search",
            modifier = Modifier.padding(start = 16.dp).size(24.dp)
        )
        // The caller's modifier goes on the field, not the Row, and weight(1f) makes the field
        // take whatever width the icon and optional button leave.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier.weight(1f).padding(end = 8.dp),
            readOnly = false,
            placeholder = {
                Text(
                    text = placeholder,
                    color = JibbleTheme.colors.grayBlack30,
                    fontSize = 17.sp,
                    style = Font.jibbleTypography.body2
                )
            },
            colors = colors
        )

        if (clearTextFieldOption) {
            // canFocus = false keeps this button out of focus traversal, so keyboard focus skips
            // it.
            IconButton(
                onClick = onClear,
                modifier = Modifier.focusProperties { canFocus = false }.padding(end = 16.dp).size(24.dp)
            ) {
            }
        }
    }

    // Divider comes after the Row in the caller's layout and receives bottomSpace, which defaults
    // to 16.dp.
    Divider(bottomSpace)
}
