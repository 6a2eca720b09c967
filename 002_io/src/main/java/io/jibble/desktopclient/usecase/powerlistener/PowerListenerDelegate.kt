package io.jibble.desktopclient.usecase.powerlistener

/**
 * Receives the power listener automation once the system resumes, so the host can
 * create the matching time entry for [action].
 */
interface PowerListenerDelegate {
    /**
     * Receives the same action value the dispatching block was constructed with.
     */
    fun createTimeEntryFromPowerListenerAutomation(action: Int)
}
