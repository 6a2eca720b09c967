/*
 * Holds two composable lambdas as single shared instances for the kiosk-selection UI: a white
 * retry label placed inside a button row, and a centred orange spinner shown as a list item while
 * more kiosks load. Each one is created once through composableLambdaInstance with a fixed key and
 * tracked set to false, so callers reuse the same object.
 */
package io.jibble.desktopclient.ui.kioskselection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsKioskSelectionViewKt {
    // Retry button label, from KioskSelectionView.kt:197
    val `lambda-518305761`: @Composable (RowScope.() -> Unit) =
        @Suppress("ktlint:standard:function-naming")
        composableLambdaInstance(
            key = -518305761,
            tracked = false,
        ) {
            // The wording comes from the kiosk_retry string resource, so change that resource
            // rather than this call to change the label.
            Text(
                text = stringResource(R.strings.kiosk_retry),
                color = Color.White,
            )
        }

    // Loading-more indicator row, from KioskSelectionView.kt:247
    val pagingIndicator: @Composable (LazyItemScope.() -> Unit) =
        @Suppress("ktlint:standard:function-naming")
        composableLambdaInstance(
            key = -1670119561,
            tracked = false,
        ) {
            // The Box fills the row width and adds 12 dp above and below the 20 dp spinner, so the
            // row is 12 + 20 + 12 = 44 dp tall with the spinner centred.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Colors.ORANGE,
                )
            }
        }
}
