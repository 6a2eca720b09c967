package io.jibble.desktopclient.ui.kiosksettings

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import androidx.compose.ui.unit.dp

// Close icon used by the kiosk settings view
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.images.ic_close),
        stringResource(R.strings.action_close),
        Modifier.size(16.dp),
        Colors.GRAY_BLACK_90
    )
}
