/*
 * Callbacks through which the duration picker reports a chosen duration or that it was closed.
 */
package io.jibble.desktopclient.logic.durationpicker

import io.jibble.desktopclient.domain.TimeSpan

interface JDurationPickerDelegate {
    fun durationPicked(duration: TimeSpan)
    fun durationPickerClosed()
}
