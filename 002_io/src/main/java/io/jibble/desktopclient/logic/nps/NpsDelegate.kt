/*
 * Callbacks reporting that a review was submitted with its chosen score, or was skipped.
 */
package io.jibble.desktopclient.logic.nps

interface NpsDelegate {

    fun reviewSubmitted(selectedScore: Int)
    fun reviewSkipped()

}
