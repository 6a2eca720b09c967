/*
 * Pairs a language code with the name shown for it.
 */
package io.jibble.desktopclient.logic.selectlanguage

data class Language(
    val languageCode: String,
    val languageName: String
)
