/*
 * Provides shared composable lambdas for the kiosk group people screen: a loading row for a lazy
 * list and three text labels for row-scoped slots. Each label reads a localized string through
 * moko resources and uses h6 typography. The labels differ only in their string and color. Because
 * each lambda is stored once in an object, callers reuse the same instance on every recomposition.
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

internal object KioskGroupPeopleViewComposables {
    /**
     * A full-width box with 12 dp vertical padding centres the 20 dp spinner as its own list item.
     */
    val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Colors.ORANGE,
            )
        }
    }
    val selectAllText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.kiosk_member_select_all),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.h6,
        )
    }
    /**
     * Gray instead of orange, which sets cancel apart from the select-all label.
     */
    val cancelText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.action_cancel),
            color = Colors.GRAY_BLACK_50,
            style = Font.JibbleTypography.h6,
        )
    }
    val doneText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.kiosk_member_done),
            color = Color.White,
            style = Font.JibbleTypography.h6,
        )
    }
}
