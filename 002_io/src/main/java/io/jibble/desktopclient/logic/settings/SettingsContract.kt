package io.jibble.desktopclient.logic.settings

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageDelegate

/**
 * View contract of the settings screen. Closing the language selector passes no delegate.
 */
interface SettingsContract : BaseViewModelContract {
    fun showLanguageSelector(show: Boolean, delegate: SelectLanguageDelegate? = null)
}
