/*
 * Callbacks reporting a picked date or that the picker closed.
 */
package io.jibble.desktopclient.logic.datepicker

import io.jibble.desktopclient.domain.DateTime

interface JDatePickerDelegate {

    fun datePicked(date: DateTime)

    fun datePickerClosed()

}
