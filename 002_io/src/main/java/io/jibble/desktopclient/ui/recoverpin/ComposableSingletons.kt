/*
 * Holds four composable content lambdas for the recover PIN screen. Three render one h6 Text and
 * need a RowScope receiver, and one draws a 16 dp close icon with no receiver. Each lambda is a
 * stored property of an object, so every caller that passes it gets the same instance.
 */
package io.jibble.desktopclient.ui.recoverpin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

/**
 * Capture-free composable content lambdas used by the recover PIN view.
 */
public object `ComposableSingletonsRecoverPinViewKt` {
    /**
     * Admin PIN prompt drawn in very dark blue; because of the RowScope receiver it can only run
     * inside a row-scoped content slot.
     */
    @kotlin.jvm.JvmStatic
    internal val `lambda$1823662969`: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.strings.kiosk_recover_pin_enter_admin_pin),
            color = Colors.VERY_DARK_BLUE,
            style = Font.JibbleTypography.h6,
        )
    }

    /**
     * Back label in orange; like the other labels, its string is resolved through stringResource
     * when it is composed.
     */
    @kotlin.jvm.JvmStatic
    internal val `lambda$475560506`: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.strings.action_back),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.h6,
        )
    }

    /**
     * Continue label; the only text lambda here that takes its colour from Compose Color rather
     * than the shared Colors palette.
     */
    @kotlin.jvm.JvmStatic
    internal val `lambda$2096274477`: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.strings.action_continue),
            color = Color.White,
            style = Font.JibbleTypography.h6,
        )
    }

    /**
     * Arguments are positional, so their order matters; the close string serves as the icon's
     * content description.
     */
    @kotlin.jvm.JvmStatic
    internal val `lambda$-1543516800`: @Composable (() -> Unit) = {
        Icon(
            /* painter = */ painterResource(R.images.ic_close),
            /* contentDescription = */ stringResource(R.strings.action_close),
            /* modifier = */ Modifier.size(16.dp),
            /* tint = */ Colors.GRAY_BLACK_90
        )
    }
}
