package io.jibble.desktopclient.domain

/**
 * A schedule's automatic deduction: duration is taken off once worked time passes threshold.
 * A null threshold means none was sent (AutoDeductionMapping).
 */
data class AutoDeduction(
    var name: String,
    var duration: TimeSpan,
    var threshold: TimeSpan?
)
