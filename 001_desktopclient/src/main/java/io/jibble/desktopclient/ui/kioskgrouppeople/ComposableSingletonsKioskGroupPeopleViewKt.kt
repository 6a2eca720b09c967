/*
 * Holds four composable content lambdas as fields of one object, so each is built once and reused
 * wherever it is passed as slot content. Three draw h6 text labels in a RowScope for the cancel,
 * select-all and done actions. The fourth draws a centered loading spinner as a LazyItemScope
 * item. Every lambda reads its text from moko string resources and its colors from JibbleTheme, so
 * it can only run inside a composition.
 */
package io.jibble.desktopclient.ui.kioskgrouppeople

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

@Suppress("ktlint:standard:property-naming")
object `ComposableSingletonsKioskGroupPeopleViewKt` {
    internal val `lambda$728607153`: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(resource = R.strings.action_cancel),
                style = Font.jibbleTypography.h6,
                color = JibbleTheme.colors.grayBlack50,
            )
        }

    internal val `lambda$-1131691000`: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(resource = R.strings.kiosk_member_select_all),
                style = Font.jibbleTypography.h6,
                color = JibbleTheme.colors.orange,
            )
        }

    internal val `lambda$1855671925`: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(resource = R.strings.kiosk_member_done),
                style = Font.jibbleTypography.h6,
                color = Color.White,
            )
        }

    /**
     * Full width with 12.dp vertical padding centers the 20.dp spinner in a row 44.dp tall (20 + 2
     * × 12).
     */
    internal val `lambda$1327636333`: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = JibbleTheme.colors.orange,
            )
        }
    }
}
