/*
 * Two callbacks report whether sign-up ended as completed or cancelled.
 */
package io.jibble.desktopclient.logic.signup

interface SignUpDelegate {
    fun signUpCompleted()
    fun signUpCancelled()
}
