/*
 * Gathers letters and digits from a keyboard-emulating reader into a buffer and, on Enter, passes
 * the normalized token to the callback; each key restarts a one-second coroutine that clears
 * unfinished input.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.normalizedNfcToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NfcKeyboardWedgeBufferUseCase(
    private val scope: CoroutineScope,
    private val onTokenDetected: (String) -> Unit,
) {
    private val buffer: StringBuilder = StringBuilder()
    private var timeoutJob: Job? = null

    fun keyTyped(c: Char) {
        if (!c.isLetterOrDigit()) return

        buffer.append(c)
        timeoutJob?.cancel()
        // Drop partial input if no further key arrives within a second
        timeoutJob = scope.launch {
            delay(1_000)
            buffer.clear()
        }
    }

    fun enterPressed() {
        timeoutJob?.cancel()

        val token = buffer.toString().normalizedNfcToken()
        buffer.clear()

        // Pressing Enter with nothing buffered, or with a buffer that normalizes to empty, fires
        // no callback.
        if (token.isEmpty()) return
        onTokenDetected(token)
    }
}
