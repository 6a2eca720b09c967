package io.jibble.desktopclient.domain.ui

// Steps of the PIN recovery flow
enum class RecoverPinStep {
    /**
     * Declaration order fixes each ordinal, so reordering changes ordinal-based comparisons.
     */
    OPTIONS,     // choosing how to recover the PIN
    EMAIL_SENT,  // recovery sent via email
    SMS_SENT     // recovery sent via SMS
}
