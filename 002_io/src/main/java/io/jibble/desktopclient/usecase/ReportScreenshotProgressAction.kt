/*
 * Records one batch of screenshot progress.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

internal class ReportScreenshotProgressAction(
    private val onProgress: ((completed: Int, total: Int) -> Unit)?,
    private val completed: AtomicInteger,
    private val count: Int,
    private val total: Int,
) {
    suspend fun run() {
        // This counter is the one time entry sync also adds to, so the reported sum counts both
        // kinds.
        onProgress?.invoke(completed.addAndGet(count), total)
    }
}
