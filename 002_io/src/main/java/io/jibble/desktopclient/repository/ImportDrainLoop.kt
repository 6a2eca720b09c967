/*
 * Uploads a list of rows one at a time and loads paged lists, spacing the calls apart and retrying
 * a failed call after a cooldown. drain stays on the same row while it fails with an error listed
 * in the companion map. It raises ImportDrainStopped on the third failure for that row. Any other
 * JibbleError passes through at once. loadAllPages retries a throttled page the same way and stops
 * at the first page shorter than the page size. Both loops use the same limits and the same
 * logging service.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.delay
import org.koin.core.component.getScopeName

class ImportDrainLoop(private val loggingService: LoggingService) {

    @Throws(JibbleError.ImportDrainStopped::class)
    suspend fun <T> drain(rows: List<T>, logLabel: String, uploadRow: suspend (T) -> Unit) {
        // Advances only after a successful upload, so a retry resends the same row.
        var nextRow = 0
        // Reset after each success, so the limit of attempts applies to each row, not to the whole
        // drain.
        var failedAttemptsOnRow = 0
        while (nextRow < rows.size) {
            try {
                uploadRow(rows[nextRow])
            } catch (error: JibbleError) {
                // An error not in the map is rethrown unchanged, with no retry and no log line.
                val errorLabel = DRAIN_STOPPING_ERROR_LABELS[error] ?: throw error
                failedAttemptsOnRow++
                val rowsLeft = rows.size - nextRow
                // With a limit of 3, the first two failures each wait 30 seconds and the third one
                // ends the drain.
                if (failedAttemptsOnRow == MAX_ATTEMPTS_PER_ROW) {
                    loggingService.error(this.getScopeName(), "$logLabel $errorLabel, giving up on $rowsLeft rows")
                    throw JibbleError.ImportDrainStopped(error)
                }
                loggingService.info(this.getScopeName(), "$logLabel $errorLabel, retrying $rowsLeft rows after cooldown")
                delay(CALL_COOLDOWN_MILLIS)
                continue
            }
            failedAttemptsOnRow = 0
            nextRow++
            if (nextRow < rows.size) delay(ROW_SPACING_MILLIS)
        }
    }

    /** Loads every page through [loadPage] until a short page arrives, retrying a throttled page
     *  after a cooldown and stopping once it has been throttled [MAX_ATTEMPTS_PER_ROW] times. */
    @Throws(JibbleError.ImportDrainStopped::class)
    suspend fun <T> loadAllPages(logLabel: String, loadPage: suspend (Int, Int) -> List<T>): List<T> {
        val items = ArrayList<T>()
        var page = 0
        var throttledAttemptsOnPage = 0
        while (true) {
            val pageItems = try {
                loadPage(page, LABEL_LOOKUP_PAGE_SIZE)
            } catch (error: JibbleError.TooManyRequests) {
                throttledAttemptsOnPage++
                if (throttledAttemptsOnPage == MAX_ATTEMPTS_PER_ROW) {
                    loggingService.error(this.getScopeName(), "$logLabel throttled, giving up on page $page")
                    throw JibbleError.ImportDrainStopped(error)
                }
                loggingService.info(this.getScopeName(), "$logLabel throttled, retrying page $page after cooldown")
                delay(CALL_COOLDOWN_MILLIS)
                continue
            }
            // Reset for each page, so every page gets its own three attempts.
            throttledAttemptsOnPage = 0
            items.addAll(pageItems)
            // A short page is the last one — requesting past it would just spend another call.
            if (pageItems.size < LABEL_LOOKUP_PAGE_SIZE) return items
            // A last page of exactly 100 items is followed by one more call, which returns fewer
            // items and ends the loop.
            page++
        }
    }

    private companion object {
        const val MAX_ATTEMPTS_PER_ROW = 3
        const val CALL_COOLDOWN_MILLIS = 30_000L

        // Pause between successful row uploads.
        const val ROW_SPACING_MILLIS = 2_000L
        /**
         * This is also the cutoff for the last page in loadAllPages.
         */
        const val LABEL_LOOKUP_PAGE_SIZE = 100

        // Raw call failures this loop retries in place; any other JibbleError propagates immediately.
        val DRAIN_STOPPING_ERROR_LABELS = mapOf(
            JibbleError.TooManyRequests to "throttled",
            JibbleError.ConnectionError to "hit a connection error",
            JibbleError.OutageError to "hit a server outage",
        )
    }
}
