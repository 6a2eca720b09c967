package io.jibble.desktopclient.ui.settingsupdaterequiredsleepandlock

import androidx.compose.runtime.Composable

import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.ui.common.whendesktopsleepsorlocksoption.WhenDesktopSleepsOrLocksOptionView

// The list item is passed both as the row item and as the option it shows.
internal val itemOption1038765426: @Composable (item: Any) -> Unit = @Composable { item ->
    WhenDesktopSleepsOrLocksOptionView(
        item = item as WhenDesktopSleepsOrLocksItemViewModel,
        option = item,
    )
}
/**
 * The body matches itemOption1038765426. Any item that is not a
 * WhenDesktopSleepsOrLocksItemViewModel throws ClassCastException at the cast, before anything is
 * drawn.
 */
internal val itemOption1291099118: @Composable (item: Any) -> Unit = @Composable { item ->
    WhenDesktopSleepsOrLocksOptionView(
        item = item as WhenDesktopSleepsOrLocksItemViewModel,
        option = item,
    )
}
