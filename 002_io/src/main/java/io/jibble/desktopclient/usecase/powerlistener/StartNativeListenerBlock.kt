package io.jibble.desktopclient.usecase.powerlistener

import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.getScopeName

/**
 * Block run by [PowerListenerUseCase] to install the platform-native power listener,
 * with the use case as its [io.jibble.desktopclient.platform.PowerListenerCallback].
 *
 * Any [Throwable] from the platform call flips [PowerListenerUseCase.nativeListenerStarted]
 * to `false`, is logged and otherwise swallowed.
 */
internal class StartNativeListenerBlock(
    private val useCase: PowerListenerUseCase
) {

    /**
     * Calls [io.jibble.desktopclient.platform.NativeAPIInterface.startPowerListener]
     * with [useCase] as the receiver. Failures are logged under the scope name of [scope].
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // The use case itself is the callback, so power events are delivered back to it.
            useCase.nativeAPI.startPowerListener(useCase)
        } catch (throwable: Throwable) {
            // Cleared so other code can tell the native listener is not running; nothing sets it
            // back to true here.
            useCase.nativeListenerStarted = false
            // Catching Throwable means Errors are logged too, and the failure never propagates to
            // the caller.
            useCase.loggingService.error(
                scope.getScopeName(),
                "Failed to start power listener: ${throwable.stackTraceToString()}"
            )
        }
    }
}
