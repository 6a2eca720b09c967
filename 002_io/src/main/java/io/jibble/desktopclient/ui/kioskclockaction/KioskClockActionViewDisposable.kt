/*
 * Ends a Compose DisposableEffect by calling the view model's onDispose, which disposes its
 * interactor.
 */
package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.runtime.DisposableEffectResult

class KioskClockActionViewDisposable(
    private val viewModel: KioskClockActionViewModel
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.onDispose()
    }
}
