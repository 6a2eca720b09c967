/*
 * One row of the language list, flagging the currently saved language.
 */
package io.jibble.desktopclient.logic.selectlanguage

data class SelectLanguageCellViewModel(
    val language: Language,
    val isSelected: Boolean
)
