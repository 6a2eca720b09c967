package io.jibble.desktopclient.usecase

/**
 * Checks the shape of an email address (local part, "@", a domain with at least one dot) before
 * it is sent to the server. Callers use it both injected and through the class name.
 */
class ValidateEmailUseCase {

    fun isValid(email: String): Boolean = Companion.isValid(email)

    companion object {
        private val emailPattern = Regex(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
        )

        /**
         * The whole text must match, so surrounding spaces make it invalid; trim before calling
         * when they should be ignored.
         */
        fun isValid(email: String): Boolean = emailPattern.matches(email)
    }
}
