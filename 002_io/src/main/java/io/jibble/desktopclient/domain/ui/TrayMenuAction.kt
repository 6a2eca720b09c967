/*
 * Lists the sixteen tray actions, covering window visibility, clocking, breaks, adding entries,
 * help, updates, settings, sign-out and quit.
 */
package io.jibble.desktopclient.domain.ui

enum class TrayMenuAction {
  SHOW_JIBBLE,
  HIDE_JIBBLE,
  CLOCK_IN,
  CLOCK_OUT,
  START_BREAK,
  END_BREAK,
  ADD_TIME_ENTRY,
  ADD_HOURS,
  HELP,
  CHECK_FOR_UPDATES,
  OPEN_WEB_APP,
  SETTINGS,
  RESTORE_DEFAULT_SIZE,
  SWITCH_TO_PERSONAL_MODE,
  SIGN_OUT,
  QUIT,
}
