/*
 * Shared Compose building blocks for a kiosk form: a label-over-content wrapper, a boxed
 * single-line text input and a selectable tab. LabeledField can wrap any content, such as
 * BoxedTextFieldView, which takes its 48dp rounded, bordered box from boxedFieldModifier.
 * TabItemView switches its text color and underline together on the selected flag.
 */
package io.jibble.desktopclient.ui.common.kioskform

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

// Vertically center the text field so the hint and entered text render on the
// center line of the input box.
val innerTextFieldLambda: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.CenterStart
    ) {
        innerTextField()
    }
}

/**
 * Calls content after the label, so the slot always stacks under the label with a 4dp gap. The
 * column fills the width, so content that uses fillMaxWidth spans the whole form.
 */
@Composable
fun LabeledField(
  label: String,
  content: @Composable () -> Unit,
) = Column(
  modifier = Modifier.fillMaxWidth(),
  verticalArrangement = Arrangement.Top,
  horizontalAlignment = Alignment.Start,
) {
  Text(
    text = label,
    modifier = Modifier.padding(bottom = 4.dp),
    style = Font.jibbleTypography.body2,
    color = JibbleTheme.colors.grayBlack90,
  )
  content()
}

/**
 * Stateless: the field shows the value it is given and passes each edit to onValueChange. The
 * caller must feed the new value back, or the text will not change. The 16dp padding comes after
 * boxedFieldModifier, so it insets the text inside the background and border.
 */
@Composable
fun BoxedTextFieldView(
  value: String,
  onValueChange: (String) -> Unit,
) = BasicTextField(
  value = value,
  onValueChange = onValueChange,
  modifier = Modifier.boxedFieldModifier().padding(horizontal = 16.dp),
  textStyle = Font.jibbleTypography.h6.copy(color = JibbleTheme.colors.grayBlack90),
  singleLine = true,
  cursorBrush = SolidColor(JibbleTheme.colors.orange),
  decorationBox = @Composable { innerTextField ->
    Row(
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The Row centers the inner field vertically within the fixed 48dp height.
      innerTextField()
    }
  },
)

/**
 * Background and border come after the size modifiers, so both cover the full-width 48dp area.
 * They use the same 8dp corner shape, so the outline follows the fill. The function is composable
 * because it reads theme colors.
 */
@Composable
fun Modifier.boxedFieldModifier(): Modifier =
  this
    .fillMaxWidth()
    .height(48.dp)
    .background(color = JibbleTheme.colors.surface, shape = RoundedCornerShape(8.dp))
    .border(width = 1.dp, color = JibbleTheme.colors.grayBlack20, shape = RoundedCornerShape(8.dp))

/**
 * clickable is chained onto the caller's modifier, so the label and divider form one tap target.
 * The width the caller sets is what the divider fills.
 */
@Composable
fun TabItemView(
  modifier: Modifier,
  label: String,
  selected: Boolean,
  onClick: () -> Unit,
) = Column(
  modifier = modifier.clickable(onClick = onClick),
  verticalArrangement = Arrangement.Top,
  horizontalAlignment = Alignment.CenterHorizontally,
) {
  Text(
    text = label,
    modifier = Modifier.padding(top = 6.dp, bottom = 8.dp),
    style = Font.jibbleTypography.h6,
    color = if (selected) JibbleTheme.colors.orange else JibbleTheme.colors.borderDusk50,
  )
  // When selected, the underline is 2dp orange, matching the label. Otherwise it is 1dp
  // grayBlack10.
  Divider(
    modifier = Modifier.fillMaxWidth(),
    thickness = if (selected) 2.dp else 1.dp,
    color = if (selected) JibbleTheme.colors.orange else JibbleTheme.colors.grayBlack10,
  )
}
