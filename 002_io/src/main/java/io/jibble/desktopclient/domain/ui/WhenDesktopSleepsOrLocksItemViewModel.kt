/*
 * One selectable option with id, label, selection and enabled state, plus hover text that defaults
 * to null.
 */
package io.jibble.desktopclient.domain.ui

data class WhenDesktopSleepsOrLocksItemViewModel(
  val id: String,
  val text: String,
  val isSelected: Boolean,
  val isEnabled: Boolean,
  val textOnHover: String? = null
)
