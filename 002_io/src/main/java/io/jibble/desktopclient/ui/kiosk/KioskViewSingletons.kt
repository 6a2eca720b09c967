package io.jibble.desktopclient.ui.kiosk

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors

// Keeps a single shared `Icon` composable instance across recompositions
private val kioskSettingsIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.images.ic_settings), stringResource(R.strings.kiosk_settings_title),
        Modifier.size(28.dp), Colors.VERY_DARK_BLUE
    )
}
