/*
 * Receives the language rows built by SelectLanguageInteractor.loadData for display.
 */
package io.jibble.desktopclient.logic.selectlanguage

interface SelectLanguageContract {
    fun showLanguages(languages: List<SelectLanguageCellViewModel>)
}
