/*
 * Asks the current restrictions whether the chat bot is allowed and stores the answer in the
 * interactor's shared aiAssistantAllowed field.
 */
package io.jibble.desktopclient.logic.timeraction

internal class AiAssistantAllowedLoader internal constructor(
    private val interactor: TimerActionInteractor,
) {
    suspend operator fun invoke() {
        interactor.aiAssistantAllowed = interactor.currentRestrictionsUseCase.isChatBotAllowed()
    }
}
