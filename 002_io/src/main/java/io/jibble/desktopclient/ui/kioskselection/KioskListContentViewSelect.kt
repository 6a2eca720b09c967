/*
 * Click action that passes one kiosk's id to the view model's selection handler.
 */
package io.jibble.desktopclient.ui.kioskselection

import io.jibble.desktopclient.domain.KioskSetup

@Suppress("ktlint:standard:class-naming")
internal class KioskListContentViewSelect(
    private val kiosk: KioskSetup,
    private val viewModel: KioskSelectionViewModel,
) : () -> Unit {
    override fun invoke() {
        // Kiosks without an id ignore clicks.
        kiosk.id?.let(viewModel::onKioskSelected)
    }
}
