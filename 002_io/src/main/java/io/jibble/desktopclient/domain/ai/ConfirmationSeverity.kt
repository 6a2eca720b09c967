/*
 * Severity level carried by ConfirmationDialogMetadata, with three possible values.
 */
package io.jibble.desktopclient.domain.ai

enum class ConfirmationSeverity {
    Info, Warning, Error,
}
