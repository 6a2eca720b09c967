/*
 * Holds a summary title and message, a nullable failedText and retryVisible flag.
 */
package io.jibble.desktopclient.domain.ui

data class ImportSummaryUI(
    val title: String,
    val message: String,
    val failedText: String?,
    val retryVisible: Boolean,
)
