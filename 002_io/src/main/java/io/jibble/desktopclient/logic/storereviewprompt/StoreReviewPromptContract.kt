/*
 * View operations a store review prompt exposes: showing or hiding its three actions and setting
 * the description.
 */
package io.jibble.desktopclient.logic.storereviewprompt

interface StoreReviewPromptContract {
    fun showWriteAStoreReviewVisible(show: Boolean)
    fun showMayBeLaterVisible(show: Boolean)
    fun showDismissVisible(show: Boolean)
    fun showDescriptionText(descriptionText: String)
}
