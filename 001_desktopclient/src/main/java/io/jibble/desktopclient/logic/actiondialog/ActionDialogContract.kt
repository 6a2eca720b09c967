/*
 * Declares the display calls that an action dialog view must accept: six text fields and the
 * action button's colour, each pushed once by an interactor.
 */
package io.jibble.desktopclient.logic.actiondialog

import dev.icerock.moko.resources.ColorResource

interface ActionDialogContract {
    fun showTitle(text: String)

    fun showDescription(text: String)

    fun showLinkText(text: String)

    fun showActionButtonText(text: String)

    fun showDismissButtonText(text: String)

    fun showActionButtonColor(color: ColorResource)

    fun showDestructiveButtonText(text: String)
}
