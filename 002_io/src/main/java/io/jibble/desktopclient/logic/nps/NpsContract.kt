/*
 * Operations a view implements to show a score, its scale, feedback, send-button state and
 * activity.
 */
package io.jibble.desktopclient.logic.nps

interface NpsContract {

    fun showSelectedScore(score: Int)
    fun showNpsRatingScale(scale: List<String>)
    fun showReviewFeedback(reason: String)
    fun enableSendButton(enable: Boolean)
    fun showActivityIndicator(show: Boolean)

}
