/*
 * Holds the integer x and y coordinates where the tray menu is placed.
 */
package io.jibble.desktopclient.domain.ui

data class TrayMenuAnchorUI(
  val x: Int,
  val y: Int,
)
