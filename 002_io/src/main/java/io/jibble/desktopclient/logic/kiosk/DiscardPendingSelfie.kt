package io.jibble.desktopclient.logic.kiosk

import kotlinx.coroutines.withContext

/**
 * Deletes the pending selfie file at [path] on the IO dispatcher.
 */
internal suspend fun KioskInteractor.discardPendingSelfie(path: String) {
    // Runs on the IO dispatcher, keeping file work off the caller's thread.
    withContext(ioDispatcher) {
        imageUploadRepository.discardSelfie(path)
    }
}
