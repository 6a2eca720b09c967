/*
 * Result counts of an import run, plus a subscription-limit flag that defaults to false.
 */
package io.jibble.desktopclient.domain

data class ImportSummary(
    val totalCount: Int,
    val createdCount: Int,
    val failedCount: Int,
    val pendingCount: Int,
    val subscriptionLimitReached: Boolean = false,
)
