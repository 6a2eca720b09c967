package io.jibble.desktopclient.ui.kioskselection

import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener
import kotlin.jvm.internal.Ref

/**
 * Window-focus guard that dismisses the dialog when it loses focus after having
 * been focused at least once.
 */
@Suppress("ktlint:standard:class-naming")
internal class KioskSelectionViewFocusListener(
    private val hasFocused: Ref.BooleanRef,
    private val viewModel: KioskSelectionViewModel,
) : WindowFocusListener {
    /**
     * Records that the dialog has been focused at least once.
     */
    override fun windowGainedFocus(e: WindowEvent) {
        hasFocused.element = true
    }

    override fun windowLostFocus(e: WindowEvent) {
        // A focus loss before the first gain is ignored, so the dialog is not cancelled while it
        // is still opening.
        if (hasFocused.element) {
            viewModel.onCancel()
        }
    }
}
