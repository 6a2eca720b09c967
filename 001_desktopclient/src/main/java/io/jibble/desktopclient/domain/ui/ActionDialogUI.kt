/*
 * Holds the texts, optional link and button colour for an action dialog; the description, link,
 * colour and destructive button may each be null.
 */
package io.jibble.desktopclient.domain.ui

import dev.icerock.moko.resources.ColorResource

class ActionDialogUI(
    val title: String,
    val description: String?,
    val actionButtonText: String,
    val dismissButtonText: String,
    val urlText: String? = null,
    val url: String? = null,
    val actionButtonColor: ColorResource? = null,
    val destructiveButtonText: String? = null,
)
