package io.jibble.desktopclient.ui.kioskselection

/**
 * Default `contentType` for the kiosk items block: no content type for any item.
 */
@Suppress("ktlint:standard:object-name")
internal object KioskListItemsDefault : (Any?) -> Any? {
    /**
     * Returning null puts every item under the same content type, so any item slot can be reused
     * for any other.
     */
    override fun invoke(item: Any?): Any? = null
}
