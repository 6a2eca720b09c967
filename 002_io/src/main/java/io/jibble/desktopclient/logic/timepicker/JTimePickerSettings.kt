/*
 * Groups a time picker's starting options: title, optional minTime and maxTime, clock format, and
 * whether the toggle and from-now controls show. Every field has a default, so callers can pass
 * only what differs.
 */
package io.jibble.desktopclient.logic.timepicker

import io.jibble.desktopclient.domain.DateTime

data class JTimePickerSettings(
  val title: String = "",
  val minTime: DateTime? = null,
  val maxTime: DateTime? = null,
  val timeFormat: JTimePickerInteractor.JTimeFormat = JTimePickerInteractor.JTimeFormat.TIME_FORMAT_24_HOUR,
  val showToggle: Boolean = true,
  val showFromNow: Boolean = true,
)
