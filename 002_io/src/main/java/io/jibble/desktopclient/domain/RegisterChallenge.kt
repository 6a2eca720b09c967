/*
 * Registration challenge with a type, nonce and difficulty; PROOF_OF_WORK_TYPE names one type.
 */
package io.jibble.desktopclient.domain

data class RegisterChallenge(val type: String, val nonce: String, val difficulty: Int) {
  companion object {
    const val PROOF_OF_WORK_TYPE = "ist"
  }
}
