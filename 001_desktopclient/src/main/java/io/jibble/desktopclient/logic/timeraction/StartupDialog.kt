package io.jibble.desktopclient.logic.timeraction

/**
 * Dialogs that may open on their own while the timer screen starts up. While any of them is
 * visible, the migration prompt waits (see TimerActionInteractor.markStartupDialogVisible).
 */
enum class StartupDialog {
    TIMEZONE,
    SETTINGS_UPDATE_REQUIRED,
    STORE_REVIEW,
    NPS,
    ENABLE_NOTIFICATIONS,
    VERSION_UPDATE,
    ALLOW_TRACKING,
}
