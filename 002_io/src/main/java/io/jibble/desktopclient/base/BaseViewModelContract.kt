package io.jibble.desktopclient.base

import io.jibble.desktopclient.utils.error.ErrorBag

/**
 * Presenter members every screen contract shares. Interactors call them as viewModel?.X, and
 * BaseViewModel implements them, so a view model only overrides what it shows differently.
 */
interface BaseViewModelContract {
    fun showActivityIndicator(show: Boolean)
    fun presentError(errorBag: ErrorBag)
    fun showUnexpectedError()
    fun showMessage(message: String)
    fun dismissErrorMessage()
}
