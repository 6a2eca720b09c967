/*
 * Fetches the backend configuration and stores its web URL as the local web override, swallowing
 * every exception so that a failed fetch leaves storage untouched.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.remote.datasource.RemoteBackendConfigurationDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class BackendConfigurationRepository(
  private val remoteBackendConfigurationDataSource: RemoteBackendConfigurationDataSource,
  private val safeStorageService: SafeStorageService,
) {
  suspend fun syncRemoteToLocalStorage() {
    try {
      val backendConfiguration =
        remoteBackendConfigurationDataSource.getBackendConfiguration()
      var webUrl = backendConfiguration.webURL
      // With no remote web URL but a custom server override of host.test, webUrl becomes
      // app.host.test; with neither, null is saved.
      if (webUrl == null && safeStorageService.loadCustomServerOverride() != null) {
        webUrl = "app.${safeStorageService.loadCustomServerOverride()}"
      }
      safeStorageService.saveCustomWebOverride(webUrl)
    } catch (_: JibbleError.ConnectionError) {
    } catch (_: Exception) {
    }
  }
}
