/*
 * Reports an assigned tag by the person's id, and the dialog closing.
 */
package io.jibble.desktopclient.logic.kiosknfcassign

interface KioskNFCAssignDelegate {
    fun tagAssigned(personId: String)

    fun assignDialogClosed()
}
