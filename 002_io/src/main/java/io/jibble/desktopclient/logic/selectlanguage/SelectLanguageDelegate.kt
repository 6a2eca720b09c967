/*
 * Told by SelectLanguageInteractor after a chosen language code is saved.
 */
package io.jibble.desktopclient.logic.selectlanguage

interface SelectLanguageDelegate {
    fun selectedLanguage()
}
