/*
 * Receives the menu bar timer menu's item actions; setMenuBarTimerMenuCallback registers it along
 * with one label per method.
 */
package io.jibble.desktopclient.platform

interface MenuBarTimerMenuCallback {
  fun onShowJibble()

  fun onHideJibble()

  fun onClockIn()

  fun onClockOut()

  fun onStartBreak()

  fun onEndBreak()

  fun onAddTimeEntry()

  fun onAddHours()

  fun onHelp()

  fun onCheckForUpdates()

  fun onSettings()

  fun onRestoreDefaultSize()

  fun onSignOut()

  fun onQuit()

  fun onSwitchToPersonalMode()
}
