/*
 * Holds the close icon for the NFC assign view as a composable lambda: a 16 dp icon from an image
 * resource, tinted with the theme's grayBlack90 color and given a localized content description.
 */
package io.jibble.desktopclient.ui.kiosknfcassign

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Defined as an object so the lambda is built once and callers share the same instance.
 */
object ComposableSingletonsKioskNFCAssignViewKt {
    // Close icon shown in the kiosk NFC assign view.
    val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_close),
            contentDescription = stringResource(R.strings.action_close),
            modifier = Modifier.size(16.dp),
            tint = JibbleTheme.colors.grayBlack90,
        )
    }
}
