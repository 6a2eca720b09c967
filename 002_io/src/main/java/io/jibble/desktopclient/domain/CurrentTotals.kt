/*
 * Holds four integer counts (total, in, out and break), each defaulting to zero.
 */
package io.jibble.desktopclient.domain

data class CurrentTotals(
    val totalCount: Int = 0,
    val inCount: Int = 0,
    val outCount: Int = 0,
    val breakCount: Int = 0,
)
