package io.jibble.desktopclient.logic.migration

/** Notified when the migration has finished. */
interface MigrationDelegate {
    /**
     * Tells the owner that the migration flow has finished.
     */
    fun migrationCompleted()
}
