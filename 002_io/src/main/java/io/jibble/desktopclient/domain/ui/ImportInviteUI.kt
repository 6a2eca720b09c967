/*
 * Holds a row index plus checked and enabled flags for one invite.
 */
package io.jibble.desktopclient.domain.ui

data class ImportInviteUI(
    val rowIndex: Int,
    val checked: Boolean,
    val enabled: Boolean,
)
