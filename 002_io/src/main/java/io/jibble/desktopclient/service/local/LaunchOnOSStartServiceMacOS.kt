/*
 * Reports whether the app is among the macOS login items, running the native query on the IO
 * dispatcher.
 */
package io.jibble.desktopclient.service.local

import io.jibble.desktopclient.platform.NativeAPIInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaunchOnOSStartServiceMacOS(private val nativeAPI: NativeAPIInterface) {
    suspend fun isEnabled(): Boolean {
        return withContext(Dispatchers.IO) {
            nativeAPI.isAppInLoginItems()
        }
    }
}
