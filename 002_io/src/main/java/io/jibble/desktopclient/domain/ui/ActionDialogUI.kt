/*
 * Holds a dialog's texts, optional link and button colour; as a plain class, two instances compare
 * by identity, not content.
 */
package io.jibble.desktopclient.domain.ui

import androidx.compose.ui.graphics.Color

class ActionDialogUI(
    val title: String,
    val description: String?,
    val actionButtonText: String,
    val dismissButtonText: String,
    val urlText: String? = null,
    val url: String? = null,
    val actionButtonColor: Color? = null,
    val destructiveButtonText: String? = null
)
