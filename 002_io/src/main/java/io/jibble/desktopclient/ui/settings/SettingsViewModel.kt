/*
 * Holds the Compose-observable state of the settings screen and passes each user action straight
 * to SettingsInteractor. Actions enter through the one-line methods, and results come back through
 * the SettingsContract callback showLanguageSelector and the show/enable setters. Those write the
 * mutableStateOf fields, so composables reading them recompose. Some fields have private setters
 * and change only through these methods; the rest can be written by any caller. Key events go to a
 * new handler built around this instance on every call.
 */
package io.jibble.desktopclient.ui.settings

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageDelegate
import io.jibble.desktopclient.logic.settings.SettingsContract
import io.jibble.desktopclient.logic.settings.SettingsInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class SettingsViewModel(
    private val interactor: SettingsInteractor
) : BaseViewModel(), SettingsContract {

    /**
     * Starts empty and can be replaced from outside; assigning a list equal to the current one
     * triggers no recomposition, because mutableStateOf compares structurally by default.
     */
    var organizations by mutableStateOf(emptyList<OrganizationCellViewModel>())
    var organizationListVisible by mutableStateOf(true)
        private set
    var openJibbleWebVisible by mutableStateOf(true)
    var jibbleWebAppButtonEnabled by mutableStateOf(false)
        private set
    var settingsButtonEnabled by mutableStateOf(false)
        private set
    var developerToolsButtonEnabled by mutableStateOf(false)
    var developerToolsVisible by mutableStateOf(false)
    var kioskButtonVisible by mutableStateOf(false)
    var kioskButtonEnabled by mutableStateOf(false)
        private set
    var importDataVisible by mutableStateOf(false)
    var importDataEnabled by mutableStateOf(false)
        private set
    var version by mutableStateOf("")
    /**
     * Null unless a delegate was passed; otherwise the delegate is wrapped as a Koin parameter so
     * the language screen can be injected with it.
     */
    var selectLanguageParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var selectLanguageScreenVisible by mutableStateOf(false)
        private set

    fun loadData() = interactor.loadData()

    fun openWebApp() = interactor.openWebApp()

    fun openSettings() = interactor.openSettings()

    fun selectLanguage() = interactor.selectLanguage()

    fun selectOrganization(organization: Organization) = interactor.selectOrganization(organization)

    fun signOut() = interactor.signOut()

    fun openDeveloperTools() = interactor.openDeveloperTools()

    fun openKioskMode() = interactor.openKioskMode()

    fun openImportData() = interactor.openImportData()

    fun closeLanguageSelector() = interactor.closeLanguageSelector()

    fun closeSettings() = interactor.dismiss()

    override fun showLanguageSelector(show: Boolean, delegate: SelectLanguageDelegate?) {
        // The holder is replaced on every call, even when show is false, so a call with a null
        // delegate also clears the previous parameters.
        selectLanguageParametersHolder = delegate?.let { parametersOf(it) }
        selectLanguageScreenVisible = show
    }

    fun showOrganizationlist(show: Boolean) {
        organizationListVisible = show
    }

    fun enableJibbleWebApp(enabled: Boolean) {
        jibbleWebAppButtonEnabled = enabled
    }

    fun enableSettings(enabled: Boolean) {
        settingsButtonEnabled = enabled
    }

    fun enableKiosk(enabled: Boolean) {
        kioskButtonEnabled = enabled
    }

    fun enableImportData(enabled: Boolean) {
        importDataEnabled = enabled
    }


    /**
     * A new SettingsKeyHandler is built for each event and invoked as a function; its Boolean is
     * returned unchanged, as Compose key callbacks expect.
     */
    fun settingsViewKeyHandler(event: KeyEvent): Boolean = SettingsKeyHandler(this)(event)

    /**
     * Same pattern for the language dialog: a fresh handler per event, and its result is passed
     * straight back.
     */
    fun selectLanguageKeyHandler(event: KeyEvent): Boolean = SelectLanguageDialogKeyHandler(this)(event)
}
