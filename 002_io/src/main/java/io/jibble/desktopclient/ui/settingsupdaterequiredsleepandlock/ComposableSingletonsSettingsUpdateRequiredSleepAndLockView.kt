/*
 * Stores two composable lambdas that cast an untyped dropdown item and render it with
 * WhenDesktopSleepsOrLocksOptionView.
 */
package io.jibble.desktopclient.ui.settingsupdaterequiredsleepandlock

import androidx.compose.runtime.Composable

import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.ui.common.whendesktopsleepsorlocksoption.WhenDesktopSleepsOrLocksOptionView

/**
 * Both lambdas have the same body and accept Any. An item that is not a
 * WhenDesktopSleepsOrLocksItemViewModel fails the cast with a ClassCastException at render time.
 */
object `ComposableSingletonsSettingsUpdateRequiredSleepAndLockViewKt` {
    // Renders one option row of a dropdown list.
    internal var `lambda$1038765426`: @Composable (Any) -> Unit = { item ->
        val option = item as WhenDesktopSleepsOrLocksItemViewModel
        WhenDesktopSleepsOrLocksOptionView(item, option)
    }

    // Renders one option row of a dropdown list.
    internal var `lambda$1291099118`: @Composable (Any) -> Unit = { item ->
        val option = item as WhenDesktopSleepsOrLocksItemViewModel
        WhenDesktopSleepsOrLocksOptionView(item, option)
    }
}
