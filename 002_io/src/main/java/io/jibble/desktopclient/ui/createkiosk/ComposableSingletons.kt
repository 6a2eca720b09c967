/*
 * Provides ready-made composable lambdas for the create-kiosk screen: the label content for the
 * confirm and cancel buttons and a back-arrow icon. The button lambdas take a RowScope receiver,
 * which matches the content slot of Material buttons, so they can be passed in directly. Because
 * they are object properties, each lambda is created once and reused rather than rebuilt by
 * callers.
 */
package io.jibble.desktopclient.ui.createkiosk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

object ComposableSingletons {
    /**
     * Both labels share the h6 style and differ only in colour and text; the text is looked up
     * through moko resources.
     */
    val confirmButtonContent: @Composable RowScope.() -> Unit = { Text(style = Font.JibbleTypography.h6, color = Color.White, text = stringResource(resource = R.strings.kiosk_create_confirm_action)) }

    val cancelButtonContent: @Composable RowScope.() -> Unit = { Text(style = Font.JibbleTypography.h6, color = Colors.ORANGE, text = stringResource(resource = R.strings.action_cancel)) }

    // Right arrow turned around to point back
    val backArrowIcon: @Composable () -> Unit = { Icon(modifier = Modifier.size(24.dp).rotate(180f), tint = Color.Black, painter = painterResource(R.images.ic_arrow_right), contentDescription = null) }
}
