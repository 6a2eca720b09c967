package io.jibble.desktopclient.domain.ui

// Steps of the sign-up flow
enum class SignUpStep {
    /**
     * ACCOUNT is declared first, so its ordinal precedes COMPANY's.
     */
    ACCOUNT,
    COMPANY
}
