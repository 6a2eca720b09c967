package io.jibble.desktopclient.service.local

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A repeating tick: the flow emits at once and then every [delayMillis], on the dispatcher of the
 * coroutine that collects it, until that coroutine (the job passed to stopTimer) is cancelled.
 */
class TimerService {
    fun startTimer(delayMillis: Long): Flow<Unit> = flow {
        while (true) {
            emit(Unit)
            delay(delayMillis)
        }
    }

    fun stopTimer(job: Job?) = Companion.stopTimer(job)

    companion object {
        fun stopTimer(job: Job?) {
            job?.cancel()
        }
    }
}
