package io.jibble.desktopclient.ui.kioskselection

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.awt.ComposeDialog

/**
 * `DisposableEffectResult` returned from the focus-listener
 * [androidx.compose.runtime.DisposableEffect] that detaches the listener
 * when the dialog composable leaves the tree.
 */
@Suppress("ktlint:standard:class-naming")
internal class KioskSelectionViewFocusDispose(
    private val focusTarget: ComposeDialog,
    private val focusListener: KioskSelectionViewFocusListener,
) : DisposableEffectResult {
    /**
     * After removal, later focus loss no longer reaches onCancel once the dialog has left the
     * tree.
     */
    override fun dispose() {
        focusTarget.removeWindowFocusListener(focusListener)
    }
}
