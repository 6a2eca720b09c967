/*
 * Provides a small close icon used to remove a filter, held as a composable lambda so it can be
 * passed as a slot.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R

/**
 * The image is fixed at 16 by 16 dp, and its content description gives screen readers a label for
 * the removal action.
 */
internal val removeFilterIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.images.ic_close),
        contentDescription = "remove filter",
        modifier = Modifier
            .width(width = 16.dp)
            .height(height = 16.dp),
    )
}
