/*
 * Records the user's screenshot choice and reports it to the delegate.
 */
package io.jibble.desktopclient.logic.enablescreenshots.windows

import io.jibble.desktopclient.service.local.DevicePreferencesService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class EnableScreenshotsWindowsInteractor(
        private val devicePreferencesService: DevicePreferencesService,
        private val delegate: EnableScreenshotsDelegate,
        ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        mainDispatcher: CoroutineDispatcher = Dispatchers.Main
){
    fun allowScreenshots() {
        // The flag is saved before the delegate is notified, so the preference is already stored
        // when the delegate reacts.
        devicePreferencesService.saveScreenshotsEnabled(true)
        delegate.screenshotsEnabled()
    }
    fun denyScreenshots() {
        // Denying only notifies the delegate and writes nothing to preferences.
        delegate.screenshotsDenied()
    }
}
