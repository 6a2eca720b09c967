package io.jibble.desktopclient.ui.kioskbasicmode

// Loads the screen data
private suspend fun loadData(viewModel: KioskBasicModeViewModel) {
    // Only forwards; viewModel.loadData does not suspend.
    viewModel.loadData()
}
