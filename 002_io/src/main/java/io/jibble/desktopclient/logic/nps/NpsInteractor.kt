/*
 * Runs a net-promoter-score prompt. It keeps the chosen score and feedback text and pushes them to
 * an optional view. On send or close, it fills in the current review from NpsUseCase, passes it to
 * the repository on the IO dispatcher, then refreshes and tells the delegate. All work runs in one
 * main-dispatcher scope with a SupervisorJob, so one failed launch does not cancel the others, and
 * each task goes through errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.nps

import io.jibble.desktopclient.domain.Review
import io.jibble.desktopclient.repository.AppReviewRepository
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.nps.NpsUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NpsInteractor(
    private val appReviewRepository: AppReviewRepository,
    private val systemService: SystemService,
    private val npsUseCase: NpsUseCase,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: NpsDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {

    companion object {
        /**
         * Eleven labels, "0" through "10", shown as the rating scale.
         */
        private val NPS_RATING_SCALE = (0..10).map { 
            it.toString() 
        }
    }

    var viewModel : NpsContract? = null
    /**
     * A value of -1 means no score has been picked, and sendNpsReview does nothing while it holds.
     */
    private var selectedScore = -1
    private var feedback: String = ""
    private val errorBag = ErrorBag()

    private val scope =
        CoroutineScope(
            mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(
                errorBag
            ) + SupervisorJob()
        )

    fun loadData(){
        viewModel?.apply {
            showSelectedScore(selectedScore)
            showReviewFeedback(feedback)
            showNpsRatingScale(NPS_RATING_SCALE)
        }
    }

    /**
     * The score is stored without checks, and any call enables the send button.
     */
    fun saveNpsScore(score: Int){
        selectedScore = score
        viewModel?.apply {
            enableSendButton(true)
            showSelectedScore(selectedScore)
        }
    }

    fun saveFeedback(feedback: String){
        this.feedback = feedback
        viewModel?.apply {
            showReviewFeedback(this@NpsInteractor.feedback)
        }
    }

    fun sendNpsReview(){
        // Score 0 passes this check, while -1 returns silently with no delegate call.
        if (selectedScore > -1) {
            val review = npsUseCase.currentReview()

            if (review != null) {
                viewModel?.showActivityIndicator(true)
                review.apply {
                    this.feedback = this@NpsInteractor.feedback
                    this.score = selectedScore
                    this.dismissed = false
                }

                // The OS name is read on the calling thread before the launch.
                val osName  = SystemService.getOSName()

                scope.launch {
                    withContext(ioDispatcher) {
                        errorBag.wrapTask {
                            appReviewRepository.reviewApplication(
                                review,
                                osName
                            )
                        }
                    }
                    // This runs back on the main dispatcher once the IO block returns.
                    viewModel?.showActivityIndicator(false)
                    reloadAppReview()
                }
            } else {
                // With no current review, the prompt counts as skipped.
                delegate?.reviewSkipped()
            }
        }
    }

    fun close(){
        val review = npsUseCase.currentReview()
        if (review != null) {
            viewModel?.showActivityIndicator(true)
            review.apply {
                // Only the review is cleared and marked dismissed, while selectedScore and
                // feedback here keep their values.
                this.feedback = null
                this.score = null
                this.dismissed = true
            }

            val osName  = SystemService.getOSName()

            scope.launch {
                withContext(ioDispatcher) {
                    errorBag.wrapTask {
                        appReviewRepository.skipApplicationReview(
                            review,
                            osName
                        )
                    }
                }
                viewModel?.showActivityIndicator(false)
                reloadAppReview()
            }
        } else {
            delegate.reviewSkipped()
        }
    }


    /**
     * refresh runs on the main dispatcher, and reviewSubmitted receives selectedScore even after
     * close, so it may be -1 or an earlier pick.
     */
    private fun reloadAppReview() {
        scope.launch {
            errorBag.wrapTask { npsUseCase.refresh() }
            delegate?.reviewSubmitted(selectedScore)
        }
    }

}
