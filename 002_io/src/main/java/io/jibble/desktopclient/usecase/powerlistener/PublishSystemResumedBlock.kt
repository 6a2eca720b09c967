package io.jibble.desktopclient.usecase.powerlistener

import io.jibble.desktopclient.generic.PubSubNotification

/**
 * Block run by [PowerListenerUseCase] to announce a system resume on the in-process
 * pub-sub. The publish is unconditional.
 */
internal class PublishSystemResumedBlock(
    private val useCase: PowerListenerUseCase
) {

    /**
     * Fires the [io.jibble.desktopclient.generic.PubSubNotification.SystemResumedNotification].
     */
    suspend operator fun invoke() {
        // Published whether or not automations are enabled; the null observedObject means the
        // notification carries no source object.
        useCase.pubSubService.publish(
            notification = PubSubNotification.SystemResumedNotification,
            attachment = null
        )
    }
}
