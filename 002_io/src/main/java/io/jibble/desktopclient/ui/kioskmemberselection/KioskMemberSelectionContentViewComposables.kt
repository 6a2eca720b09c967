/*
 * Provides the small building blocks of the kiosk member selection screen: a centered loading row
 * and the select-all, cancel and done labels. Each label sets only its string resource and colour
 * and shares the h6 style from Font.JibbleTypography.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

@Composable
fun KioskMemberSelectionLoadingItem() {
    // The Box fills the row width and adds vertical padding, so the spinner sits centered in its
    // own row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // No progress value is passed, so the indicator spins indefinitely at 20dp.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Colors.ORANGE,
        )
    }
}

@Composable
fun KioskMemberSelectAllText() {
    Text(
        text = stringResource(R.strings.kiosk_member_select_all),
        color = Colors.ORANGE,
        style = Font.JibbleTypography.h6,
    )
}

@Composable
fun KioskMemberCancelText() {
    Text(
        text = stringResource(R.strings.action_cancel),
        color = Colors.GRAY_BLACK_50,
        style = Font.JibbleTypography.h6,
    )
}

@Composable
fun KioskMemberDoneText() {
    Text(
        text = stringResource(R.strings.kiosk_member_done),
        color = Color.White,
        style = Font.JibbleTypography.h6,
    )
}

/**
 * The list's paging spinner, shown as the last row while the next page loads.
 */
@Composable
fun ActivityIndicatorView() {
    // This only delegates, so both names draw the same row.
    KioskMemberSelectionLoadingItem()
}
