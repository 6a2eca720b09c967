/*
 * Shows a timezone option's title as one line of theme-styled body text, for use where a generic
 * item list hands over untyped items.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import io.jibble.desktopclient.domain.ui.TimezoneOptionUI
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
internal fun TimezoneOptionTitle(item: Any) {
    // The unchecked cast throws ClassCastException for any item that is not a TimezoneOptionUI, so
    // callers must only pass timezone options.
    val option = item as TimezoneOptionUI
    Text(
        text = option.title,
        style = Font.jibbleTypography.body2,
        color = JibbleTheme.colors.lightBlack,
    )
}
