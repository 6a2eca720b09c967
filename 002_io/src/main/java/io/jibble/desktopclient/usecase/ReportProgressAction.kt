/*
 * Records one batch of time entry progress.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

internal class ReportProgressAction(
    private val onProgress: ((completed: Int, total: Int) -> Unit)?,
    private val completed: AtomicInteger,
    private val count: Int,
    private val total: Int,
) {
    suspend fun run() {
        // The counter grows even when there is no callback; e.g. completed 4 and count 3 reports
        // (7, total).
        onProgress?.invoke(completed.addAndGet(count), total)
    }
}
