/*
 * Maps native menu bar timer-menu clicks onto MainInteractor calls, one interactor method per menu
 * item. The class holds no state of its own, so all behaviour lives in the interactor.
 */
package io.jibble.desktopclient.logic.settings.main

import io.jibble.desktopclient.platform.MenuBarTimerMenuCallback

class NativeMenuBarCallback(private val interactor: MainInteractor) : MenuBarTimerMenuCallback {
    /**
     * Show and hide call the interactor's window methods directly, while most other items go
     * through its tray-prefixed handlers.
     */
    override fun onShowJibble() {
        interactor.showJibble()
    }

    override fun onHideJibble() {
        interactor.hideJibble()
    }

    override fun onClockIn() {
        interactor.trayClockIn()
    }

    override fun onClockOut() {
        interactor.trayClockOut()
    }

    override fun onStartBreak() {
        interactor.trayStartBreak()
    }

    override fun onEndBreak() {
        interactor.trayEndBreak()
    }

    override fun onAddTimeEntry() {
        interactor.trayAddTimeEntry()
    }

    override fun onAddHours() {
        interactor.trayAddHours()
    }

    override fun onHelp() {
        interactor.trayHelp()
    }

    override fun onCheckForUpdates() {
        interactor.trayCheckForUpdates()
    }

    override fun onSettings() {
        interactor.trayOpenSettings()
    }

    override fun onRestoreDefaultSize() {
        interactor.trayRestoreDefaultSize()
    }

    override fun onSignOut() {
        interactor.traySignOut()
    }

    /**
     * Quit goes to quitOrShowWarning rather than a tray-prefixed handler.
     */
    override fun onQuit() {
        interactor.quitOrShowWarning()
    }

    override fun onSwitchToPersonalMode() {
        interactor.traySwitchToPersonalMode()
    }
}
