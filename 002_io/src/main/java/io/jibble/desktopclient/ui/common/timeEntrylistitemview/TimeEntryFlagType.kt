/*
 * Maps each kind of time entry flag to a fixed icon, tint and tooltip, and turns a flag into the
 * TimeEntryFlagUI value that a list row displays. Only two tints occur: GRAY_BLACK_50 for neutral
 * facts such as where the entry came from or a manual entry, and SIGNAL_DANGER_100 for problems.
 */
package io.jibble.desktopclient.ui.common.timeEntrylistitemview

import androidx.compose.ui.graphics.Color
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.StringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.TimeEntryFlagUI
import io.jibble.desktopclient.utils.Colors

/**
 * Flags shown on a time entry row: the icon, its tint and the tooltip. Problems (a failed upload,
 * a location outside the geofence, no face found, an overlong break) are tinted as errors.
 */
enum class TimeEntryFlagType(
    val imageResource: ImageResource,
    val tintColor: Color,
    val tooltipText: StringResource
) {
    NO_CONNECTION(R.images.ic_flag_no_connection, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_no_connection),
    /**
     * Shares the icon and tooltip of NO_CONNECTION and differs only in its danger tint, so the two
     * look the same apart from colour.
     */
    NO_CONNECTION_ERROR(R.images.ic_flag_no_connection, Colors.SIGNAL_DANGER_100, R.strings.flag_tooltip_no_connection),
    MANUAL_LOCATION(R.images.ic_flag_manual_location, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_location_edited_manually),
    /**
     * The danger tint marks a location that was not detected. LOCATION_DETECTED, two lines down,
     * uses a different icon and the neutral grey.
     */
    LOCATION_FLAGGED(R.images.ic_flag_location_flagged, Colors.SIGNAL_DANGER_100, R.strings.flag_tooltip_location_not_detected),
    LOCATION_DETECTED(R.images.ic_flag_location_detected, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_location_detected),
    FACIAL_RECOGNITION_NOT_DETECTED(R.images.ic_flag_facial_recognition_not_detected, Colors.SIGNAL_DANGER_100, R.strings.flag_tooltip_facial_recognition_not_detected),
    AUTO_CLOCK_OUT(R.images.ic_flag_auto_clock_out, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_auto_clock_out),
    MANUAL_ENTRY(R.images.ic_flag_manual_entry, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_manual_entry),
    BREAK_TIME_VIOLATED(R.images.ic_flag_break_time_violated, Colors.SIGNAL_DANGER_100, R.strings.flag_tooltip_break_time_violated),
    KIOSK(R.images.ic_flag_kiosk_mode, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_kiosk),
    KIOSK_SPEED(R.images.ic_flag_speed_kiosk_mode, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_kiosk_speed_mode),
    MOBILE_APP(R.images.ic_flag_mobile_app, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_mobile_app),
    WEB_APP(R.images.ic_flag_web_app, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_web_app),
    CHROME_EXTENSION(R.images.ic_flag_chrome_extension, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_browser_extension),
    MESSAGING_APPS(R.images.ic_flag_messaging_apps, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_messaging_apps),
    DESKTOP(R.images.ic_flag_desktop_app, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_desktop_app),
    /**
     * Automated entries have their own icon, separate from DESKTOP, but the same neutral grey.
     */
    AUTOMATED(R.images.ic_automated_time_entry, Colors.GRAY_BLACK_50, R.strings.flag_tooltip_automated_desktop_entry),
}

/**
 * Copies the three enum properties unchanged into a TimeEntryFlagUI, so the UI layer gets plain
 * values rather than the enum itself.
 */
fun TimeEntryFlagType.toUI() = TimeEntryFlagUI(
    imageResource = imageResource,
    tintColor = tintColor,
    tooltipText = tooltipText
)
