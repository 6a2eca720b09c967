/*
 * Callback for a social signup's outcome: completion with a Session, or cancellation.
 */
package io.jibble.desktopclient.logic.socialsignup

import io.jibble.desktopclient.domain.Session

interface SocialSignupDelegate {
  fun socialSignupCompleted(session: Session)
  fun socialSignupCancelled()
}
