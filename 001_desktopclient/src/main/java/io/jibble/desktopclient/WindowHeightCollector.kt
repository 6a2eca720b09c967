package io.jibble.desktopclient

import io.jibble.desktopclient.ui.main.MainViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends each window height it receives to the view model unless kiosk mode is on.
 */
class WindowHeightCollector(private val viewModel: MainViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        //Height changes are ignored while kiosk mode is enabled
        if (!viewModel.isKioskModeEnabled)
            viewModel.onWindowHeightChanged(value)
    }
}
