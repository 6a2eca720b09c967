/*
 * Tray menu entry that carries only display text and triggers no action.
 */
package io.jibble.desktopclient.domain.ui

data class TrayMenuTimerItemUI(
  val text: String,
) : TrayMenuItemUI
