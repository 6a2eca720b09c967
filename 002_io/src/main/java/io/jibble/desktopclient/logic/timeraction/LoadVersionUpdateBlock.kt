/*
 * Suspending block that loads version update data through the interactor and then presents it, in
 * order, without switching dispatcher.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.CoroutineScope

class LoadVersionUpdateBlock(
    private val interactor: TimerActionInteractor,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(scope) {
            interactor.loadVersionUpdate()
            interactor.presentVersionUpdate()
        }
    }
}
