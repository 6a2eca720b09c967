/*
 * Sealed root of tray menu entries, so its implementations must live in this module and package
 * and a when over them can be exhaustive.
 */
package io.jibble.desktopclient.domain.ui

sealed interface TrayMenuItemUI
