/*
 * Keeps the store review prompt's state as Compose observable values: three button visibility
 * flags and a description text. Button actions are forwarded to the interactor. The interactor
 * drives what is shown through the StoreReviewPromptContract overrides. All buttons start hidden
 * and the text starts empty until the interactor calls the matching show methods.
 */
package io.jibble.desktopclient.ui.storereviewprompt

import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptContract
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptInteractor

class StoreReviewPromptViewModel(
    private val interactor: StoreReviewPromptInteractor,
): BaseViewModel(), StoreReviewPromptContract {

    private val writeAReviewButtonVisibleState = mutableStateOf(false)
    val writeAReviewButtonVisible : Boolean
        get()  = writeAReviewButtonVisibleState.value

    private val mayBeLaterButtonVisibileState = mutableStateOf(false)
    val  mayBeLaterButtonVisibile :Boolean
        get()  = mayBeLaterButtonVisibileState.value

    private val dismissButtonVisibleState= mutableStateOf(false)
    val dismissButtonVisible : Boolean
        get()  = dismissButtonVisibleState.value


    private val descriptionTextState = mutableStateOf("")
    val descriptionText : String
        get() = descriptionTextState.value

    /**
     * Only delegates; whatever the interactor decides arrives through the override methods below.
     */
    fun loadData(){
        interactor.loadData()
    }

    fun mayBeLater(){
        interactor.maybeLater()
    }

    fun writeAReview(){
        interactor.writeAReview()
    }

    /**
     * Maps to interactor.close rather than closing anything itself.
     */
    fun closeDialog(){
        interactor.close()
    }



    /**
     * Each override only sets its own state value; none of them checks or changes the other
     * buttons.
     */
    override fun showWriteAStoreReviewVisible(show: Boolean) {
        writeAReviewButtonVisibleState.value = show
    }

    override fun showMayBeLaterVisible(show: Boolean) {
        mayBeLaterButtonVisibileState.value = show
    }

    override fun showDismissVisible(show: Boolean) {
        dismissButtonVisibleState.value = show
    }

    override fun showDescriptionText(descriptionText: String) {
        descriptionTextState.value = descriptionText
    }
}
