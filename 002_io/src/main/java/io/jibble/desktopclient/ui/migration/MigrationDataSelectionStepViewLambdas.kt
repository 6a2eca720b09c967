/*
 * Supplies an untyped item renderer that draws a timezone option's title as body text.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import io.jibble.desktopclient.domain.ui.TimezoneOptionUI
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

/**
 * The cast throws ClassCastException for any item that is not a TimezoneOptionUI.
 */
internal val timezoneOptionItem: @Composable (Any) -> Unit = { item ->
    Text(
        text = (item as TimezoneOptionUI).title,
        color = Colors.LIGHT_BLACK,
        style = Font.JibbleTypography.body2,
    )
}
