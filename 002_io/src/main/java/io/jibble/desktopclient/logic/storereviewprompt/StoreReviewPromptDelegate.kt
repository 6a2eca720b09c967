/*
 * Callbacks that tell the owner whether the user skipped the store review or chose to write one.
 */
package io.jibble.desktopclient.logic.storereviewprompt

interface StoreReviewPromptDelegate {
    fun storeReviewSkipped()
    fun storeReviewSelected()
}
