/*
 * Forwards the screen's allow and deny actions straight to the interactor and holds no state of
 * its own beyond what BaseViewModel provides.
 */
package io.jibble.desktopclient.ui.enablescreenshots.windows

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsWindowsInteractor

class EnableScreenshotsWindowsViewModel(private val interactor: EnableScreenshotsWindowsInteractor) : BaseViewModel() {

    fun allowScreenshots() {
        interactor.allowScreenshots()
    }

    fun denyScreenshots() {
        interactor.denyScreenshots()
    }
}
