/*
 * Declares the view operations a social signup screen must provide: showing profile details,
 * toggling input fields and error states, enabling the next step, and closing.
 */
package io.jibble.desktopclient.logic.socialsignup

import io.jibble.desktopclient.base.BaseViewModelContract

interface SocialSignupContract: BaseViewModelContract {
  fun close()
  fun showName(name: String)
  fun showProvider(provider: String)
  fun showInitials(initials: String)
  fun showEmailField(show: Boolean)
  fun showNameField(show: Boolean)
  fun showInvalidEmailError(show: Boolean)
  /**
   * The message is nullable, so a failure may carry no text.
   */
  fun showNotAbleToFetch(message: String?)
  fun showEmail(email: String)
  fun enableNext(enable: Boolean)
}
