/*
 * Loads the offline screenshots that the repository's local data source holds for the person given
 * at construction.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.Screenshot

internal class OfflineScreenshotsLoader(
    private val repository: ScreenshotRepository, private val personId: String
) {
    suspend fun load(): List<Screenshot> {
        return repository.localScreenshotDataSource.loadAllOfflineScreenshotsWithoutError(personId)
    }
}
