/*
 * Fetches user info from the interactor's repository, but a failed fetch never stops the caller
 * unless the coroutine was cancelled.
 */
package io.jibble.desktopclient.logic.login

import io.jibble.desktopclient.domain.UserInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.getScopeName

// Any failure other than cancellation is logged and replaced by an empty UserInfo.
internal suspend fun fetchUserInfoOrEmpty(
    interactor: LoginInteractor,
    scope: CoroutineScope,
): UserInfo =
    runCatching { interactor.userRepository.getUserInfo() }
        .getOrElse { error ->
            if (error is CancellationException) throw error
            // The log tag is the Koin scope name of the given scope.
            interactor.loggingService.info(scope.getScopeName(), "Failed to prefetch user info: $error")
            // Name, email and other fields all null mark the empty result.
            UserInfo(null, null, null)
        }
