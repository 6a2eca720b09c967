/*
 * Holds the text, color and button labels an action dialog shows, as Compose state that the
 * contract's show methods write and the public getters read, so a composable reading the getters
 * recomposes when a value changes. User actions (load, main action, destructive action, cancel,
 * open link) are forwarded unchanged to the interactor, which holds the dialog's logic. The Escape
 * key handler routes into the same cancel path as a dismiss button.
 */
package io.jibble.desktopclient.ui.common.actiondialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import io.jibble.desktopclient.logic.actiondialog.ActionDialogContract
import io.jibble.desktopclient.logic.actiondialog.ActionDialogInteractor

class ActionDialogViewModel(
    private val interactor: ActionDialogInteractor
) : ActionDialogContract {


    /**
     * Each field starts empty or null and keeps that value until its matching show method is
     * called.
     */
    private val titleState: MutableState<String> = mutableStateOf("")
    private val descriptionState: MutableState<String?> = mutableStateOf(null)
    private val linkTextState: MutableState<String?> = mutableStateOf(null)
    private val actionButtonTextState: MutableState<String> = mutableStateOf("")
    private val dismissButtonTextState: MutableState<String> = mutableStateOf("")
    private val actionButtonColorState: MutableState<Color?> = mutableStateOf(null)
    private val destructiveButtonTextState: MutableState<String?> = mutableStateOf(null)

    /**
     * The getters expose only the value, so the state can be written only through the contract
     * methods.
     */
    val title: String
        get() = titleState.value
    val description: String?
        get() = descriptionState.value
    val linkText: String?
        get() = linkTextState.value
    val actionButtonText: String
        get() = actionButtonTextState.value
    val dismissButtonText: String
        get() = dismissButtonTextState.value
    val actionButtonColor: Color?
        get() = actionButtonColorState.value
    val destructiveButtonText: String?
        get() = destructiveButtonTextState.value

    fun loadData() {
        interactor.loadData()
    }

    fun performAction() {
        interactor.performAction()
    }

    fun performDestructiveAction() {
        interactor.performDestructiveAction()
    }

    fun cancel() {
        interactor.cancel()
    }

    fun openLink() {
        interactor.openLink()
    }

    /**
     * A key-down Escape cancels the dialog. Every key counts as handled.
     */
    fun actionDialogKeyHandler(event: KeyEvent): Boolean {
        // Testing for KeyDown means one Escape press cancels once, rather than again on key
        // release.
        if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
            cancel()
        }
        return true
    }

    /**
     * Writing the value here recomposes any composable that read the matching getter.
     */
    override fun showTitle(text: String) {
        titleState.value = text
    }

    override fun showDescription(text: String?) {
        descriptionState.value = text
    }

    override fun showLinkText(text: String?) {
        linkTextState.value = text
    }

    override fun showActionButtonText(text: String) {
        actionButtonTextState.value = text
    }

    override fun showDismissButtonText(text: String) {
        dismissButtonTextState.value = text
    }

    override fun showActionButtonColor(color: Color?) {
        actionButtonColorState.value = color
    }

    override fun showDestructiveButtonText(text: String?) {
        destructiveButtonTextState.value = text
    }
}
