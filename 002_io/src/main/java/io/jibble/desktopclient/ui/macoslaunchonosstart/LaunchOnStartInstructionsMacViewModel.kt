/*
 * Keeps the Compose-observable visibility of the macOS launch-on-start instructions and of their
 * two tutorial sections, and forwards the user's choices (load, done, not now, Escape) to the
 * interactor. The interactor reports back through the contract's show methods, which are the only
 * writers of the private backing fields. The UI reads the read-only delegated properties, so each
 * change recomposes whatever reads them.
 */
package io.jibble.desktopclient.ui.macoslaunchonosstart

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacContract
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacInteractor

class LaunchOnStartInstructionsMacViewModel(
    private val interactor: LaunchOnStartInstructionsMacInteractor
) : BaseViewModel(), LaunchOnStartInstructionsMacContract {

    /**
     * The screen starts visible with both tutorials hidden, and only the contract methods below
     * change these three flags.
     */
    private var _visible by mutableStateOf(value = true)
    val visible: Boolean by ::_visible

    private var _tutorialEnableVisible by mutableStateOf(value = false)
    val tutorialEnableVisible: Boolean by ::_tutorialEnableVisible

    private var _tutorialDisableVisible by mutableStateOf(value = false)
    val tutorialDisableVisible: Boolean by ::_tutorialDisableVisible

    fun loadData() {
        interactor.loadData()
    }

    fun done() {
        interactor.done()
    }

    /**
     * A key-down Escape dismisses the instructions like Not now. Every key counts as handled.
     */
    fun launchOnStartKeyEvent(event: KeyEvent): Boolean {
        // Checking for KeyDown makes one Escape press call notNow once, rather than a second time
        // on its key-up.
        if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
            notNow()
        }
        return true
    }

    fun notNow() {
        interactor.notNow()
    }

    override fun showVisible(show: Boolean) {
        _visible = show
    }

    override fun showTutorialLaunchOnLoginEnableVisible(show: Boolean) {
        _tutorialEnableVisible = show
    }

    override fun showTutorialLaunchOnLoginDisableVisible(show: Boolean) {
        _tutorialDisableVisible = show
    }
}
