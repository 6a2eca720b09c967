/*
 * Holds a composable lambda, kept as a single object field, that renders the undo label in medium
 * font weight from a localized string resource.
 */
package io.jibble.desktopclient.ui.kiosknfc

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R

/**
 * Defined as an object so the lambda is built once and every caller shares the same instance.
 */
object ComposableSingletonsKioskNFCViewKt {
    // Content of the undo button shown in the kiosk NFC view.
    val undoButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.kiosk_nfc_undo),
            fontWeight = FontWeight.Medium,
        )
    }
}
