/*
 * Keeps the screen's description as Compose state and implements LocalNetworkPermissionContract,
 * so showDescription updates what the view shows. loadData and dismiss are passed to the
 * interactor, while openSettings calls SystemService directly.
 */
package io.jibble.desktopclient.ui.localnetworkpermission

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionContract
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionInteractor
import io.jibble.desktopclient.service.system.SystemService

import java.net.URI

class LocalNetworkPermissionViewModel(
  private val interactor: LocalNetworkPermissionInteractor,
) : BaseViewModel(), LocalNetworkPermissionContract {

  /**
   * The private setter means that, within this class, only showDescription changes the text. It
   * stays empty until then.
   */
  var descriptionText by mutableStateOf("")
    private set

  fun loadData() {
    interactor.loadData()
  }

  // Opens the macOS Local Network privacy settings pane.
  fun openSettings() {
    SystemService.openUrlInBrowser(
      URI("x-apple.systempreferences:com.apple.preference.security?Privacy_LocalNetwork")
    )
  }

  fun dismiss() {
    interactor.dismiss()
  }

  override fun showDescription(text: String) {
    descriptionText = text
  }

}
