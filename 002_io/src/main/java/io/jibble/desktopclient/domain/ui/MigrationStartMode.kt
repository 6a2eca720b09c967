/*
 * Two modes for starting a migration: RESUME_IMPORT and SIGNED_IN_IMPORT.
 */
package io.jibble.desktopclient.domain.ui

enum class MigrationStartMode {
    RESUME_IMPORT,
    SIGNED_IN_IMPORT,
}
