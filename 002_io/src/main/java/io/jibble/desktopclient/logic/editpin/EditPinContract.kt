/*
 * View callbacks for PIN editing: they show the current PIN and whether confirming is allowed.
 */
package io.jibble.desktopclient.logic.editpin

import io.jibble.desktopclient.base.BaseViewModelContract

interface EditPinContract : BaseViewModelContract {
    fun showPin(pin: String)
    fun showConfirmEnabled(enabled: Boolean)
}
