/*
 * Exposes the quit warning dialog's text as Compose state and forwards the dialog's four actions
 * to QuitJibbleWarningDialogInteractor. The text starts as an empty string and changes only
 * through the showText contract callback.
 */
package io.jibble.desktopclient.ui.quitjibblewarningdialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogContract
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogInteractor

class QuitJibbleWarningDialogViewModel constructor(
    private val interactor: QuitJibbleWarningDialogInteractor
) : BaseViewModel(), QuitJibbleWarningDialogContract {

    var text: String by mutableStateOf("")
        private set

    fun loadData() {
        interactor.loadData()
    }

    fun close() {
        interactor.close()
    }

    fun closeAndClockOut() {
        interactor.closeAndClockout()
    }

    fun cancel() {
        interactor.cancel()
    }

    /**
     * The parameter shadows the property, so this.text is needed; a bare text would name the
     * parameter, which is read-only.
     */
    override fun showText(text: String) {
        this.text = text
    }
}
