/*
 * Extends the base view-model contract with tag assignment callbacks: the person, a success flag,
 * an optional next person and an error toast.
 */
package io.jibble.desktopclient.logic.kiosknfcassign

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ui.KioskNFCAssignPersonUI

interface KioskNFCAssignContract : BaseViewModelContract {

    fun showPerson(person: KioskNFCAssignPersonUI)

    fun showSuccessVisible(show: Boolean)

    fun showAssignNext(next: KioskNFCAssignPersonUI?)

    fun showAssignErrorToast(message: String)

    fun dismissAssignErrorToast()
}
