package io.jibble.desktopclient.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import dev.icerock.moko.resources.compose.colorResource
import io.jibble.desktopclient.R

/**
 * Parses a hex color string — `#RRGGBB` or `RRGGBB` — into a Compose [Color].
 *
 * The leading `#` is optional and non-hex input fails with a
 * [NumberFormatException]. Alpha is always forced to fully opaque.
 */
fun String.toColor(): Color {
    // The OR sets the top byte to 0xFF, so "#1A2B3C" becomes 0xFF1A2B3C; any alpha in an
    // eight-digit input is overwritten.
    return Color(removePrefix("#").toLong(16) or 0xFF000000L)
}

/**
 * Foreground color for input-validation state: the `signal_danger_100`
 * resource color when [visible], [fallback] otherwise.
 *
 * [fallback] defaults to [JibbleColors.grayBlack20].
 */
@Composable
fun errorColor(
    visible: Boolean,
    fallback: Color = JibbleTheme.colors.grayBlack20,
): Color = if (visible) colorResource(R.colors.signal_danger_100) else fallback

/**
 * Picks [ifEnabled] when [enabled] is true and [ifDisabled] otherwise.
 */
fun enabledColor(enabled: Boolean, ifEnabled: Color, ifDisabled: Color): Color =
    if (enabled) ifEnabled else ifDisabled

/**
 * [errorColor] for a visibility flag, with the default fallback.
 */
@Composable
fun Boolean.errorColor(): Color = errorColor(this)
