/*
 * Defines reusable content for a button row: the localized cancel label as orange h6 text. moko
 * resources looks up the string each time the lambda is composed.
 */
package io.jibble.desktopclient.ui.editpin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

val cancelButtonContent: @Composable() RowScope.() -> Unit = {
    Text(text = stringResource(R.strings.action_cancel), color = Colors.ORANGE, style = Font.JibbleTypography.h6)
}
