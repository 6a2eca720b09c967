/*
 * Display callbacks that the dialog interactor pushes each ActionDialogUI field through. The
 * nullable parameters let the description, link text, button color and destructive text be absent.
 */
package io.jibble.desktopclient.logic.actiondialog

import androidx.compose.ui.graphics.Color

interface ActionDialogContract {
    fun showTitle(title: String)

    fun showDescription(description: String?)

    fun showLinkText(linkText: String?)

    fun showActionButtonText(actionButtonText: String)

    fun showDismissButtonText(dismissButtonText: String)

    fun showActionButtonColor(color: Color?)

    fun showDestructiveButtonText(destructiveButtonText: String?)
}
