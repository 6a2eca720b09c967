/*
 * Drives a store review prompt whose layout depends on one constructor flag. When reviews can be
 * written, the write and maybe-later actions are shown with a write-review description. Otherwise
 * only dismiss is shown, with a different description. The view is attached with setViewModel
 * before loadData. User actions go back through the delegate, and both maybe-later and close count
 * as skipped.
 */
package io.jibble.desktopclient.logic.storereviewprompt

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.service.system.SystemService

class StoreReviewPromptInteractor(
        private val canWriteStoreReview: Boolean,
        private val systemService: SystemService,
        private val delegate: StoreReviewPromptDelegate) {

    /**
     * Null until setViewModel is called, so loadData does nothing before then.
     */
    private var viewModel: StoreReviewPromptContract? = null

    fun setViewModel(viewModel: StoreReviewPromptContract?) {
        this.viewModel = viewModel
    }

    fun loadData() {
        viewModel?.apply {
            showWriteAStoreReviewVisible(canWriteStoreReview)
            showMayBeLaterVisible(canWriteStoreReview)
            showDismissVisible(!canWriteStoreReview)
            showDescriptionText(if(canWriteStoreReview)
                R.strings.store_review_prompt_description_write_review.desc().localized()
            else R.strings.store_review_prompt_description_goal_to_best_product.desc().localized())
        }
    }

    fun maybeLater() {
        delegate.storeReviewSkipped()
    }

    fun writeAReview() {
        systemService.openJibbleAppInStores()
        delegate.storeReviewSelected()
    }

    fun close() {
        delegate.storeReviewSkipped()
    }
}
