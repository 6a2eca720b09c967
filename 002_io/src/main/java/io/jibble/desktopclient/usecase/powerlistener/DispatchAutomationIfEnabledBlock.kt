package io.jibble.desktopclient.usecase.powerlistener

/**
 * Block run by [PowerListenerUseCase] to hand a power listener automation to its
 * [PowerListenerDelegate].
 *
 * [PowerListenerUseCase.delegate] may still be `null`; the call is skipped in that case.
 */
internal class DispatchAutomationIfEnabledBlock(
    private val useCase: PowerListenerUseCase,
    private val action: Int
) {

    /**
     * Dispatches to the registered [PowerListenerDelegate] iff:
     *
     * 1. [PowerListenerUseCase.automationsEnabled] is `true`, AND
     * 2. [PowerListenerUseCase.delegate] is wired.
     */
    suspend operator fun invoke() {
        // The flag is read at dispatch time, not at construction, so toggling it affects blocks
        // already created.
        if (useCase.automationsEnabled) {
            // With no delegate set, the action is dropped with no error and no retry.
            useCase.delegate?.createTimeEntryFromPowerListenerAutomation(action)
        }
    }
}
