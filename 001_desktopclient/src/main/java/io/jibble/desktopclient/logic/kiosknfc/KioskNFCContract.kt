/*
 * Declares NFC kiosk toasts for a clock event, a cancelled operation and an unrecognized tag, each
 * with a show and dismiss call.
 */
package io.jibble.desktopclient.logic.kiosknfc

import io.jibble.desktopclient.base.BaseViewModelContract

interface KioskNFCContract : BaseViewModelContract {
    fun showClockToast(personName: String, isClockIn: Boolean)

    fun dismissClockToast()

    fun showOperationCancelledToast(personName: String, isClockIn: Boolean)

    fun dismissOperationCancelledToast()

    fun showNFCNotRecognizedToast()

    fun dismissNFCNotRecognizedToast()
}
