/*
 * Draws a four-box PIN entry on top of one text field. BasicTextField takes the keyboard input,
 * while its decoration box draws each character of the caller's value into its own bordered box
 * instead of placing the inner field. The caller owns the state: an edit reaches onValueChange
 * only when its text differs from value, and the boxes read only from value. Layout flags choose
 * fixed-size, width-filling or square boxes.
 */
package io.jibble.desktopclient.ui.common.pincode

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.icerock.moko.resources.compose.colorResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun PinCodeInputView(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    // Layout control
    fillMaxWidth: Boolean = false, // if true, boxes expand to fill available width equally
    square: Boolean = false,       // if true, boxes are square (only applies when fillMaxWidth = true)
    spacing: Dp = 12.dp,
    boxSize: Dp = 48.dp,
    // Style control
    borderWidth: Dp = 2.dp,
    cornerRadius: Dp = 8.dp,
    showInputLine: Boolean = false,
    masked: Boolean = false,
    isError: Boolean = false
) {
    // The box count is fixed at four whatever the length of value, so characters past index 3 get
    // no box.
    val digitCount = 4

    // The selection is rebuilt collapsed at value.length on each recomposition, so typing and
    // backspace act at the end of the text.
    BasicTextField(
        // The field holds only what the caller shows: input the caller ignores (a PIN typed during
        // a cooldown) is cleared from it, so the same digit typed again is reported again.
        value = TextFieldValue(value, TextRange(value.length)),
        onValueChange = { if (it.text != value) onValueChange(it.text) },
        modifier = modifier,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        decorationBox = {
            /*
            The inner text field is not placed here; instead the digits
            are drawn manually inside the boxes.
             */
            Row(
                modifier = if (fillMaxWidth) Modifier.fillMaxWidth() else Modifier,
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.Top
            ) {
                // For each index, char is empty once the index reaches value.length; for value
                // "12", boxes 2 and 3 stay blank.
                repeat(digitCount) { index ->
                    val char = value.getOrNull(index)?.toString().orEmpty()

                    // Error red wins on every box. Otherwise orange marks only the box at index
                    // value.length, the next empty slot. With "12" the third box is orange; with
                    // "1234" no index equals 4, so no box is orange.
                    val borderColor =
                        if (isError) colorResource(R.colors.red)
                        else if (index == value.length) JibbleTheme.colors.orange
                        else JibbleTheme.colors.grayBlack20

                    // square only takes effect together with fillMaxWidth. There, weight splits
                    // the row width equally and aspectRatio sets the height to match. With
                    // fillMaxWidth alone, boxes share the width at boxSize height; otherwise each
                    // box is boxSize square.
                    val normalBoxModifier = if (fillMaxWidth && square) {
                        Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                    } else {
                        if (fillMaxWidth) {
                            Modifier
                                .weight(1f)
                                .height(boxSize)
                        } else {
                            Modifier.size(boxSize)
                        }
                    }

                    // Border and background use the same rounded shape. Because border sits
                    // outside background in the chain, the border is drawn over the surface fill.
                    val boxModifier = normalBoxModifier
                        .border(
                            width = borderWidth,
                            color = borderColor,
                            shape = RoundedCornerShape(cornerRadius)
                        )
                        .background(JibbleTheme.colors.surface, RoundedCornerShape(cornerRadius))

                    Box(
                        modifier = boxModifier,
                        contentAlignment = Alignment.Center
                    ) {
                        val shown = when {
                            // Masking replaces each entered character with a dot, while empty
                            // slots stay blank so the filled boxes still show progress.
                            masked && char.isNotEmpty() -> "●"
                            else -> char
                        }
                        Text(
                            text = shown,
                            color = JibbleTheme.colors.veryDarkBlue,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center
                        )

                        if (showInputLine) {
                            // When enabled, this 3dp bar appears in every box, filled or empty. It
                            // is inset 16dp from the sides and bottom and drawn after the text, so
                            // it lies on top of it.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                                    .fillMaxWidth()
                                    .height(3.dp)
                                    .background(JibbleTheme.colors.grayBlack20)
                            )
                        }
                    }
                }
            }
        }
    )
}
