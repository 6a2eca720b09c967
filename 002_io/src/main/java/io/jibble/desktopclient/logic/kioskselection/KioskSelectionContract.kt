/*
 * Shows a kiosk picker: a list of KioskSetup items, the search term, the paging flag and the
 * selected kiosk id.
 */
package io.jibble.desktopclient.logic.kioskselection

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskSetup

interface KioskSelectionContract : BaseViewModelContract {
    fun showKiosks(kiosks: List<KioskSetup>)
    fun showSearchTerm(term: String)
    /**
     * The id is nullable, so the picker can show no kiosk as selected.
     */
    fun showSelectedKioskId(kioskId: String?)
    fun showPagingIndicator(show: Boolean)
}
