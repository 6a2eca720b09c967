/*
 * Keeps the language rows as Compose state and passes load and select requests to
 * SelectLanguageInteractor. The list has a private setter, so only showLanguages, the contract
 * method, replaces it.
 */
package io.jibble.desktopclient.ui.selectlanguage

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.selectlanguage.Language
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageCellViewModel
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageContract
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageInteractor

class SelectLanguageViewModel(
    private val interactor: SelectLanguageInteractor,
) : BaseViewModel(), SelectLanguageContract {

    /**
     * Empty until showLanguages is first called, so the view draws no rows before then.
     */
    var languages by mutableStateOf(emptyList<SelectLanguageCellViewModel>())
        private set

    fun loadData() = interactor.loadData()

    fun selectLanguage(language: Language) = interactor.selectLanguage(language)

    override fun showLanguages(languages: List<SelectLanguageCellViewModel>) {
        this.languages = languages
    }
}
