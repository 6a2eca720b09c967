/*
 * Holds serializable payroll-hours data with per-category day breakdowns, and a companion helper
 * that builds a request mapping from a domain PayrollHours plus a person id and date.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.PayrollHours
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * The five string identity fields default to null, so they may be absent; the five breakdowns and
 * total have no defaults and must be present.
 */
@Serializable
data class PayrollHoursMapping(
    val id: String? = null,
    val personId: String? = null,
    val type: String? = null,
    val value: String? = null,
    val date: String? = null,
    val dailyDoubleOvertime: DayOvertimeMapping,
    val dailyOvertime: DayOvertimeMapping,
    val publicHolidayOvertime: DayOvertimeMapping,
    val regular: DayOvertimeMapping,
    val restDayOvertime: DayOvertimeMapping,
    val total: String
) {
    companion object {
        // Hours without an id yet get a freshly generated one.
        fun toPayrollHoursRequestMapping(payrollHours: PayrollHours, personId: String, date: String): PayrollHoursRequestMapping {
            // Arguments are positional: id, personId, type identifier, date, then the duration as
            // produced by toIsoFormat.
            return PayrollHoursRequestMapping(
                payrollHours.payrollHourId ?: UUID.randomUUID().toString(),
                personId,
                payrollHours.typeApiIdentifier,
                date,
                payrollHours.duration.toIsoFormat()
            )
        }
    }
}
