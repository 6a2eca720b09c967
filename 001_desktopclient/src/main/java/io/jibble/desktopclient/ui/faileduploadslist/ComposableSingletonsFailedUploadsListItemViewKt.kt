/*
 * Holds two stored composable lambdas that each draw one 24 dp icon: a retry icon tinted from the
 * theme and a delete icon left untinted. Both read painters through painterResource, so they only
 * run inside a composition.
 */
package io.jibble.desktopclient.ui.faileduploadslist

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.JibbleTheme

public object `ComposableSingletonsFailedUploadsListItemViewKt` {
    /**
     * The tint is read from JibbleTheme.colors on every composition, so the icon follows the
     * current theme's grayBlack30.
     */
    internal val `lambda$-1067458552`: @Composable () -> Unit = {
        val colorFilter: ColorFilter = ColorFilter.tint(color = JibbleTheme.colors.grayBlack30)
        Image(
            painter = painterResource(R.images.ic_retry_upload),
            contentDescription = "retry_failed_upload_time_entry",
            modifier = Modifier.size(size = 24.dp),
            colorFilter = colorFilter,
        )
    }

    /**
     * A null colorFilter keeps the delete icon's own colors.
     */
    internal val `lambda$1153751089`: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.images.ic_delete),
            contentDescription = "delete_failed_upload_time_entry",
            modifier = Modifier.size(size = 24.dp),
            colorFilter = null,
        )
    }
}
