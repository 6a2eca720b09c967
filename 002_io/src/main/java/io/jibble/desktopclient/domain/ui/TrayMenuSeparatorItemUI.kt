/*
 * Single stateless instance marking a divider between tray menu entries, with generated equals and
 * toString.
 */
package io.jibble.desktopclient.domain.ui

data object TrayMenuSeparatorItemUI : TrayMenuItemUI
