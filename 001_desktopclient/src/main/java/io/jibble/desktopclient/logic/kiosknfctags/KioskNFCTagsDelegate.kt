/*
 * Two no-argument callbacks for the NFC tags screen's back press and close.
 */
package io.jibble.desktopclient.logic.kiosknfctags

interface KioskNFCTagsDelegate {
    fun nfcTagsScreenBackPressed()
    fun nfcTagsScreenClosed()
}
