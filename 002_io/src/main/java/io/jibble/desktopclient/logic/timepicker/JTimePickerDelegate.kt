/*
 * Callbacks through which a time picker reports a chosen time with its enabled flag, or its
 * closing, each tagged with a screen id.
 */
package io.jibble.desktopclient.logic.timepicker

import io.jibble.desktopclient.domain.DateTime

interface JTimePickerDelegate {

    fun timePicked(
        time: DateTime,
        enabled: Boolean,
        screenId: String,
    )

    fun closeTimePicker(screenId: String)
}
