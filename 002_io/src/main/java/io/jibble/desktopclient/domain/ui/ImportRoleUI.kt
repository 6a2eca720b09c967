/*
 * Holds a row index and its selected title; enabled defaults to true.
 */
package io.jibble.desktopclient.domain.ui

data class ImportRoleUI(
    val rowIndex: Int,
    val selectedTitle: String,
    val enabled: Boolean = true,
)
