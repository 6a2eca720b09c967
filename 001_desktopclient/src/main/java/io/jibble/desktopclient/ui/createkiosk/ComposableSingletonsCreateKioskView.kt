/*
 * Top-level composable lambdas for the create-kiosk screen, each created once and passed as
 * content. The two text lambdas take a RowScope receiver, so they can only be invoked inside
 * row-scoped content; the arrow icon needs no scope.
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Cancel label drawn in the theme's orange on the h6 style.
 */
internal val createKioskCancelText: @Composable (RowScope.() -> Unit) = {
    Text(
        stringResource(R.strings.action_cancel),
        color = JibbleTheme.colors.orange,
        style = Font.jibbleTypography.h6
    )
}

internal val createKioskConfirmText: @Composable (RowScope.() -> Unit) = {
    Text(
        stringResource(R.strings.kiosk_create_confirm_action),
        color = Color.White,
        style = Font.jibbleTypography.h6
    )
}

/**
 * Rotating by 180 degrees turns the right-arrow image to point left. The null content description
 * leaves the icon unlabeled for accessibility.
 */
internal val createKioskArrowIcon: @Composable (() -> Unit) = {
    Icon(
        painterResource(R.images.ic_arrow_right),
        null,
        modifier = Modifier.size(24.dp).rotate(180f),
        tint = JibbleTheme.colors.black
    )
}
