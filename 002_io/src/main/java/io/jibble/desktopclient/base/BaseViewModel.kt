package io.jibble.desktopclient.base

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.error.ErrorBag

/**
 * Compose state shared by every view model: the busy indicator and the message that
 * ErrorAlertView shows while it is non-null.
 */
open class BaseViewModel : BaseViewModelContract {

    var activityIndicatorVisible: Boolean by mutableStateOf(false)
        protected set

    /**
     * Null means no message dialog. A new message replaces the one shown.
     */
    var message: String? by mutableStateOf(null)
        protected set

    // The JVM name differs from the property setter of message, which takes a String? too.
    @JvmName("setMessageText")
    fun setMessage(message: String) {
        this.message = message
    }

    override fun showActivityIndicator(show: Boolean) {
        activityIndicatorVisible = show
    }

    /**
     * Shows the first error's message; a bag whose first error has no message shows the
     * unexpected-error text. An empty bag shows nothing.
     */
    override fun presentError(errorBag: ErrorBag) {
        if (!errorBag.hasError()) return
        val text = errorBag.firstMessage()
        if (text == null) showUnexpectedError() else setMessage(text)
    }

    override fun showUnexpectedError() {
        setMessage(R.strings.unexpected_error_message.desc().localized())
    }

    override fun showMessage(message: String) {
        setMessage(message)
    }

    override fun dismissErrorMessage() {
        message = null
    }

    /**
     * Window key handler. Escape pressed while a message is shown dismisses it and consumes the
     * event; every other event is passed on.
     */
    open fun onKeyEvent(event: KeyEvent): Boolean {
        if (event.key == Key.Escape && event.type == KeyEventType.KeyDown && message != null) {
            dismissErrorMessage()
            return true
        }
        return false
    }
}
