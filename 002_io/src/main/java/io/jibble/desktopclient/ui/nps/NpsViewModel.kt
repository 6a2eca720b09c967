/*
 * Holds the Compose state for the NPS rating dialog and forwards each user action to NpsInteractor
 * without acting on it locally. The interactor answers through the NpsContract overrides, which
 * are the only code that writes the four state properties, since their setters are private. Each
 * write to a mutableStateOf-backed property triggers recomposition of the readers.
 */
package io.jibble.desktopclient.ui.nps

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.nps.NpsContract
import io.jibble.desktopclient.logic.nps.NpsInteractor

class NpsViewModel(private val interactor: NpsInteractor) : BaseViewModel(), NpsContract {
    /**
     * Starts false, so sending is blocked until the interactor calls enableSendButton(true).
     */
    var sendButtonEnabled by mutableStateOf(false)
        private set
    var npsRatingList by mutableStateOf(listOf<String>())
        private set
    /**
     * Stays 0 until showSelectedScore runs, and the value is stored as given, with no check
     * against the size of npsRatingList.
     */
    var selectedScoreIndex by mutableStateOf(0)
        private set
    var reviewFeedbackText by mutableStateOf("")
        private set

    fun loadData() {
        interactor.loadData()
    }

    fun saveFeedback(feedback: String) {
        interactor.saveFeedback(feedback)
    }

    /**
     * Nothing is stored here, so selectedScoreIndex only changes if the interactor echoes the
     * score back through showSelectedScore.
     */
    fun selectScore(score: Int) {
        interactor.saveNpsScore(score)
    }

    fun closeDialog() {
        interactor.close()
    }

    fun sendReview() {
        interactor.sendNpsReview()
    }

    override fun showSelectedScore(score: Int) {
        selectedScoreIndex = score
    }

    override fun showNpsRatingScale(list: List<String>) {
        npsRatingList = list
    }

    override fun showReviewFeedback(feedback: String) {
        reviewFeedbackText = feedback
    }

    override fun enableSendButton(enable: Boolean) {
        sendButtonEnabled = enable
    }

}
