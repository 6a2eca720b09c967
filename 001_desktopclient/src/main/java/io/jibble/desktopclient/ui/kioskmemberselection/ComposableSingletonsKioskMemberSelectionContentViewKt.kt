/*
 * Four fixed composable lambdas for the kiosk member selection screen: a centered loading spinner
 * used as lazy list item content, and three text labels used as row-shaped button content. Each is
 * built once as an object field, so the same lambda instance is shared wherever it is referenced
 * instead of being rebuilt.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

object ComposableSingletonsKioskMemberSelectionContentViewKt {
    /**
     * Item content for a lazy list: a full-width box with 12 dp of vertical padding centers a 20
     * dp progress indicator in the theme's orange.
     */
    internal val `lambda$1398566429` : @Composable LazyItemScope.() -> Unit = @Composable {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp),
                color = JibbleTheme.colors.orange,
            )
        }
    }
    /**
     * The three labels share the h6 style and differ only in string resource and color: orange for
     * select all, gray for cancel, white for done.
     */
    internal val `lambda$-2073571249` : @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.strings.kiosk_member_select_all),
            color = JibbleTheme.colors.orange,
            style = Font.jibbleTypography.h6,
        )
    }
    internal val `lambda$1853902854` : @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.strings.action_cancel),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.h6,
        )
    }
    internal val `lambda$-9417534` : @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(R.strings.kiosk_member_done),
            color = Color.White,
            style = Font.jibbleTypography.h6,
        )
    }
}
