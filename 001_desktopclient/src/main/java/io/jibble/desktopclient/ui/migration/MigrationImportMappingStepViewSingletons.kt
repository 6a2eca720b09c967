/*
 * Draws the close image at a fixed 16 by 16 dp as the icon for removing a filter.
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

@Composable
internal fun RemoveFilterIcon() {
    // The content description gives screen readers a label, because the image itself has no text.
    Image(
        painter = painterResource(R.images.ic_close),
        contentDescription = "remove filter",
        modifier = Modifier.width(16.dp).height(16.dp)
    )
}
