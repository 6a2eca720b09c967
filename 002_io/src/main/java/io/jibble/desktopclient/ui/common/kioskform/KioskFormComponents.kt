/*
 * Provides Compose building blocks for kiosk form screens: a label stacked above any field
 * content, a single-line text field drawn in a white rounded bordered box, and a tab item whose
 * text and underline change with selection. The field's box comes from the boxedFieldModifier
 * extension, so other controls that use it get the same box.
 */
package io.jibble.desktopclient.ui.common.kioskform

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

// region Reusable Components
@Composable
fun LabeledField(label: String, content: @Composable () -> Unit) = Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    Text(
        text = label,
        modifier = Modifier.padding(bottom = 4.dp),
        color = Colors.GRAY_BLACK_90,
        style = Font.JibbleTypography.body2
    )

    // The content is called inside the same Column, so it sits directly below the label and gets
    // the column's full-width constraints.
    content()
}

/**
 * The field keeps no state: it shows value and passes each edit to onValueChange, so the caller
 * must store the new text and pass it back or typed characters never appear.
 */
@Composable
fun BoxedTextFieldView(value: String, onValueChange: (String) -> Unit) = BasicTextField(
    value = value,
    onValueChange = onValueChange,
    modifier = Modifier
        .boxedFieldModifier()
        .padding(horizontal = 16.dp),
    enabled = true,
    readOnly = false,
    textStyle = Font.JibbleTypography.h6.copy(color = Colors.GRAY_BLACK_90),
    singleLine = true,
    cursorBrush = SolidColor(Colors.ORANGE),
    // Keeps the text vertically centred inside the fixed-height box
    decorationBox = { innerTextField ->
        Box(contentAlignment = Alignment.CenterStart) {
            // Compose requires innerTextField to be called exactly once in the decoration box, or
            // no editable text is drawn.
            innerTextField()
        }
    }
)

/**
 * Background and border use the same 8dp rounded shape, so the 1dp border follows the white fill's
 * corners.
 */
fun Modifier.boxedFieldModifier(): Modifier = fillMaxWidth()
    .height(48.dp)
    .background(color = Color.White, shape = RoundedCornerShape(8.dp))
    .border(width = 1.dp, color = Colors.GRAY_BLACK_20, shape = RoundedCornerShape(8.dp))

/**
 * The clickable is appended to the caller's modifier, so the caller's size or weight sets the
 * whole tappable area, underline included.
 */
@Composable
fun TabItemView(modifier: Modifier, label: String, selected: Boolean, onClick: () -> Unit) =
    Column(
        modifier = modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(top = 6.dp, bottom = 8.dp),
            color = if (selected) Colors.ORANGE else Colors.BORDER_DUSK_50,
            style = Font.JibbleTypography.h6
        )
        // The underline spans the tab's width. It is 2dp orange when selected and 1dp light gray
        // otherwise.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = if (selected) Colors.ORANGE else Colors.GRAY_BLACK_10,
            thickness = if (selected) 2.dp else 1.dp,
            startIndent = 0.dp
        )
    }

// endregion Reusable Components
