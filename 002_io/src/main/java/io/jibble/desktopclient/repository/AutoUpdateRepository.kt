/*
 * Thin pass-through to AutoUpdateService for fetching update details and downloading, with no
 * error handling of its own.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.AutoUpdate
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressDelegate
import io.jibble.desktopclient.service.AutoUpdateService

class AutoUpdateRepository(
  private val autoUpdateService: AutoUpdateService,
) {
  suspend fun getAutoUpdate(): AutoUpdate =
    autoUpdateService.getAutoUpdate()

  /**
   * The delegate is handed to the service unchanged.
   */
  suspend fun downloadAutoUpdate(delegate: UpdateProgressDelegate): String =
    autoUpdateService.downloadAutoUpdate(delegate)
}
