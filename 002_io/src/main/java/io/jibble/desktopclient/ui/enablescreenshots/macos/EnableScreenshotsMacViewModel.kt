/*
 * Holds this screen's state in Compose mutable state and implements the contract so the interactor
 * can report back. Calls go from the view to this class and then to the interactor. Results come
 * back through showScreenshotsInstructions and close.
 */
package io.jibble.desktopclient.ui.enablescreenshots.macos

import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.enablescreenshots.macos.EnableScreenshotsMacContract
import io.jibble.desktopclient.logic.enablescreenshots.macos.EnableScreenshotsMacInteractor
import io.jibble.desktopclient.service.system.SystemService
import java.net.URI

class EnableScreenshotsMacViewModel(
    private val interactor: EnableScreenshotsMacInteractor
) : BaseViewModel(), EnableScreenshotsMacContract {

    private val close = mutableStateOf<Unit?>(null)
    /**
     * Starts as an empty string, so the instructions show nothing until the interactor sends the
     * text.
     */
    private val enableScreenshotsStepInstructionText = mutableStateOf("")

    fun getEnableScreenshotsStepInstructionText(): String {
        return enableScreenshotsStepInstructionText.value
    }

    fun loadData() {
        interactor.loadData()
    }

    // Opens the macOS Security & Privacy preferences pane
    fun allowScreenshots() {
        // No interactor call is made here, so allowing does not change this view model's state.
        SystemService.openUrlInBrowser(URI("x-apple.systempreferences:com.apple.preference.security?Privacy"))
    }

    fun denyScreenshots() {
        interactor.denyScreenshots()
    }

    override fun close() {
        close.value = Unit
    }

    /**
     * Writing the state value makes the view's instruction text recompose.
     */
    override fun showScreenshotsInstructions(text: String) {
        enableScreenshotsStepInstructionText.value = text
    }
}
