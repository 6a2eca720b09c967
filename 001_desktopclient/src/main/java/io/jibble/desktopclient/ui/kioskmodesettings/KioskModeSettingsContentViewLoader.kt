/*
 * Loads the kiosk mode settings by calling the view model's loadData.
 */
package io.jibble.desktopclient.ui.kioskmodesettings

private suspend fun loadKioskModeSettingsContent(viewModel: KioskModeSettingsViewModel) {
    viewModel.loadData()
}
