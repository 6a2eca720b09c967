/*
 * Two overloads of a bordered multi-line text field with a hint, one taking a String and one a
 * TextFieldValue. Each passes edits to the caller, who must store the new value and pass it back,
 * or typing won't show and the hint won't go away.
 */
package io.jibble.desktopclient.ui.common.multilinetextview

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * String overload: the caller sees only text, and BasicTextField keeps cursor and selection.
 * Passing any modifier replaces the default, dropping the rounded border unless it is added again.
 */
@Composable
fun MultilineTextView(
    value: String,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier
        .border(1.dp, JibbleTheme.colors.grayBlack20, RoundedCornerShape(6.dp)),
    hintText: String = "",
    textStyle: TextStyle = Font.jibbleTypography.body1.copy(color = JibbleTheme.colors.blackGray10),
    maxLines: Int = 4,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    enabled: Boolean = true
) {
    // With maxLines at its default of 4, text beyond four lines scrolls inside the field instead
    // of making it taller.
    BasicTextField(
        value = value,
        onValueChange = {
            onValueChanged(it)
        },
        modifier = modifier,
        textStyle = textStyle,
        maxLines = maxLines,
        keyboardActions = keyboardActions,
        enabled = enabled,
        decorationBox = { innerTextField ->
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Tests the value the caller passed, so the hint shows exactly while that value is
                // empty.
                if (value.isEmpty()) {
                    // The hint uses the h6 style and a lighter gray, not textStyle.
                    Text(
                        hintText,
                        color = JibbleTheme.colors.grayBlack30,
                        style = Font.jibbleTypography.h6
                    )
                }
            }
            innerTextField()
        }
    )
}

/**
 * TextFieldValue overload, so the caller can also read and set selection and composition; it has
 * no enabled parameter.
 */
@Composable
fun MultilineTextView(
    value: TextFieldValue,
    onValueChanged: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier
        .border(1.dp, JibbleTheme.colors.grayBlack20, RoundedCornerShape(6.dp)),
    hintText: String = "",
    textStyle: TextStyle = Font.jibbleTypography.body1.copy(color = JibbleTheme.colors.blackGray10),
    maxLines: Int = 4,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    BasicTextField(
        value = value,
        onValueChange = {
            onValueChanged.invoke(it)
        },
        modifier = modifier,
        textStyle = textStyle,
        maxLines = maxLines,
        keyboardActions = keyboardActions,
        decorationBox = { innerTextField ->
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                if (value.text.isEmpty()) {
                    Text(
                        hintText,
                        color = JibbleTheme.colors.grayBlack30,
                        style = Font.jibbleTypography.h6
                    )
                }
                // Drawn inside the Box after the hint, so both start at the top-left corner.
                innerTextField()
            }
        }
    )
}
