/*
 * Payroll hours entry whose fields are all nullable strings; only id is reassignable.
 */
package io.jibble.desktopclient.domain.mapping

data class PayrollHoursRequestMapping(
    var id: String?,
    val personId: String?,
    val type: String?,
    val date: String?,
    val value: String?
)
