/*
 * Draws a four-box PIN entry on top of a BasicTextField. The caller owns the text in value and
 * receives each edit through onValueChange, while the decoration box draws one box per position in
 * place of the visible field. Each box shows the character at its index, optionally masked, and
 * its border color marks an error or the next position to fill. Layout flags choose fixed-size
 * boxes, boxes that share the row width, or shared-width square boxes.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.jibble.desktopclient.utils.Colors

@Composable
fun PinCodeInputView(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    fillMaxWidth: Boolean = false,
    square: Boolean = false,
    spacing: Dp = 12.dp,
    boxSize: Dp = 48.dp,
    borderWidth: Dp = 2.dp,
    cornerRadius: Dp = 8.dp,
    showInputLine: Boolean = false,
    masked: Boolean = false,
    isError: Boolean = false
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        // The four pin boxes are drawn in place of the inner text field
        decorationBox = { _ ->
            Row(
                modifier = if (fillMaxWidth) Modifier.fillMaxWidth() else Modifier,
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.Top
            ) {
                // Always four boxes, whatever the length of value; with "12" they show "1", "2",
                // "" and "", and characters past index 3 are not drawn.
                for (i in 0 until 4) {
                    val char = value.getOrNull(i)?.toString() ?: ""
                    // An error turns every border red and hides the next-position highlight.
                    val borderColor = if (isError) {
                        Colors.RED
                    } else {
                        // Only the box at index value.length is orange, so with "12" box 2 is
                        // highlighted; at length four or more no box matches and all are gray.
                        if (i == value.length) Colors.ORANGE else Colors.GRAY_BLACK_20
                    }
                    val shape = RoundedCornerShape(cornerRadius)
                    // weight comes from the Row scope. With fillMaxWidth and square, aspectRatio
                    // makes each height equal its shared width and boxSize is unused. Without
                    // fillMaxWidth, square has no effect because size(boxSize) is already square.
                    Box(
                        modifier = (if (fillMaxWidth && square)
                            Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                        else if (fillMaxWidth)
                            Modifier
                                .weight(1f)
                                .height(boxSize)
                        else
                            Modifier
                                .size(boxSize))
                            .border(borderWidth, borderColor, shape)
                            .background(Color.White, shape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only filled positions are masked; empty boxes stay blank.
                        val displayChar = if (masked && char.isNotEmpty()) "\u25cf" else char
                        Text(
                            text = displayChar,
                            color = Colors.VERY_DARK_BLUE,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center
                        )
                        // When enabled, the 3dp bar is drawn in every box, filled or not, inset
                        // 16dp from the sides and bottom.
                        if (showInputLine) {
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                                    .fillMaxWidth()
                                    .height(3.dp)
                                    .background(Colors.GRAY_BLACK_20)
                            )
                        }
                    }
                }
            }
        }
    )
}
