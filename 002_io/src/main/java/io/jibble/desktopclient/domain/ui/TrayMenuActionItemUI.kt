/*
 * Pairs a tray action with its displayed title and a highlight flag, forming one tray menu entry.
 */
package io.jibble.desktopclient.domain.ui

data class TrayMenuActionItemUI(
  val action: TrayMenuAction,
  val title: String,
  val highlighted: Boolean,
) : TrayMenuItemUI
