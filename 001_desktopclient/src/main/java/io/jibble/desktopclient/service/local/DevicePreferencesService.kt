/*
 * Stores this desktop client's settings in the per-user Java Preferences node for this package and
 * reads them back, falling back to a default when nothing is stored. Values are kept as plain
 * booleans, ints and longs, as comma-joined lists, or as kotlinx JSON strings. Keys come from the
 * companion constants, often with a person UUID, organization id, kiosk id or hashed string
 * appended, so that entries for different people or kiosks do not overwrite each other. Every save
 * ends with flush, so the backing store is written before the call returns. The kiosk id key
 * depends on the session held by safeStorageService, and clear wipes every key in the node.
 */
package io.jibble.desktopclient.service.local

import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.KioskBasicModeSettings
import io.jibble.desktopclient.domain.KioskModeSettings
import io.jibble.desktopclient.domain.Location
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.TrackTimeReminderSettings
import io.jibble.desktopclient.domain.TrackTimeReminderTime
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageInteractor
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.util.Locale
import java.util.UUID
import java.util.prefs.Preferences

class DevicePreferencesService(private val safeStorageService: SafeStorageService) {
    /**
     * One node is shared by all methods here, so key names must stay unique across the companion
     * constants and their suffixes.
     */
    private val preferences = Preferences.userNodeForPackage(DevicePreferencesService::class.java)

    fun saveDefaultActivity(personUuid: String, activity: Activity?) {
        // A null activity deletes the person's entry instead of storing JSON null, so the loader
        // sees no key and returns null.
        if (activity != null) {
            val value = Json.encodeToString(Activity.serializer(), activity)
            preferences.put("${DEFAULT_ACTIVITY_PREFERENCE_KEY}:$personUuid", value)
        } else {
            preferences.remove("${DEFAULT_ACTIVITY_PREFERENCE_KEY}:$personUuid")
        }
        // flush pushes the change to the platform backing store immediately rather than whenever
        // Preferences decides to sync.
        preferences.flush()
    }

    fun saveDefaultProject(personUuid: String, project: Project?) {
        if (project != null) {
            val value = Json.encodeToString(Project.serializer(), project)
            preferences.put("${DEFAULT_PROJECT_PREFERENCE_KEY}:$personUuid", value)
        } else {
            preferences.remove("${DEFAULT_PROJECT_PREFERENCE_KEY}:$personUuid")
        }
        preferences.flush()
    }

    fun saveDefaultLocation(personUuid: String, location: Location?) {
        if (location != null) {
            val value = Json.encodeToString(Location.serializer(), location)
            preferences.put("${DEFAULT_LOCATION_PREFERENCE_KEY}:$personUuid", value)
        } else {
            preferences.remove("${DEFAULT_LOCATION_PREFERENCE_KEY}:$personUuid")
        }
        preferences.flush()
    }

    /**
     * An absent or empty entry gives null without decoding. Otherwise the stored JSON is read a
     * second time and decoded. There is no runCatching here, so JSON that does not match Activity
     * makes the call throw.
     */
    fun loadDefaultActivity(personUuid: String) =
        preferences.get("${DEFAULT_ACTIVITY_PREFERENCE_KEY}:$personUuid", "").takeIf { it.isNotEmpty() }
            ?.let { Json.decodeFromString(Activity.serializer().nullable, preferences.get("${DEFAULT_ACTIVITY_PREFERENCE_KEY}:$personUuid", "")) }

    fun loadDefaultProject(personUuid: String) =
        preferences.get("${DEFAULT_PROJECT_PREFERENCE_KEY}:$personUuid", "").takeIf { it.isNotEmpty() }
            ?.let { Json.decodeFromString(Project.serializer().nullable, preferences.get("${DEFAULT_PROJECT_PREFERENCE_KEY}:$personUuid", "")) }

    /**
     * Unlike the activity and project loaders, this decodes with the non-nullable serializer, so a
     * stored JSON null is not accepted as a value.
     */
    fun loadDefaultLocation(personUuid: String) =
        preferences.get("${DEFAULT_LOCATION_PREFERENCE_KEY}:$personUuid", "").takeIf { it.isNotEmpty() }
            ?.let { Json.decodeFromString(Location.serializer(), preferences.get("${DEFAULT_LOCATION_PREFERENCE_KEY}:$personUuid", "")) }

    /**
     * The reminder is spread over five keys per person. Start and stop are flattened to minutes of
     * the day, and days are comma-joined, so a set of 1, 3 and 5 is stored as "1,3,5".
     */
    fun saveTrackTimeReminderSettings(personUuid: String, settings: TrackTimeReminderSettings) {
        preferences.putBoolean("$TRACK_TIME_REMINDER_ENABLED_PREFERENCE_KEY:$personUuid", settings.enabled)
        preferences.putInt("$TRACK_TIME_REMINDER_INTERVAL_MINUTES_PREFERENCE_KEY:$personUuid", settings.intervalMinutes)
        preferences.putInt("$TRACK_TIME_REMINDER_START_MINUTES_PREFERENCE_KEY:$personUuid", settings.start.minutesOfDay())
        preferences.putInt("$TRACK_TIME_REMINDER_STOP_MINUTES_PREFERENCE_KEY:$personUuid", settings.stop.minutesOfDay())
        preferences.put("$TRACK_TIME_REMINDER_DAYS_PREFERENCE_KEY:$personUuid", settings.days.joinToString(","))
        preferences.flush()
    }

    /**
     * Each field falls back on its own to the value from a default TrackTimeReminderSettings. A
     * person with only some keys stored gets a mix of saved and default values.
     */
    fun loadTrackTimeReminderSettings(personUuid: String): TrackTimeReminderSettings {
        val defaultSettings = TrackTimeReminderSettings()
        return TrackTimeReminderSettings(
            enabled = preferences.getBoolean(
                "$TRACK_TIME_REMINDER_ENABLED_PREFERENCE_KEY:$personUuid",
                defaultSettings.enabled
            ),
            intervalMinutes = preferences.getInt(
                "$TRACK_TIME_REMINDER_INTERVAL_MINUTES_PREFERENCE_KEY:$personUuid",
                defaultSettings.intervalMinutes
            ),
            start = loadTrackTimeReminderTime(
                "$TRACK_TIME_REMINDER_START_MINUTES_PREFERENCE_KEY:$personUuid",
                defaultSettings.start
            ),
            stop = loadTrackTimeReminderTime(
                "$TRACK_TIME_REMINDER_STOP_MINUTES_PREFERENCE_KEY:$personUuid",
                defaultSettings.stop
            ),
            days = loadTrackTimeReminderDays(
                personUuid,
                defaultSettings.days,
            ),
        )
    }

    private fun loadTrackTimeReminderTime(
        key: String,
        defaultValue: TrackTimeReminderTime,
    ): TrackTimeReminderTime {
        // The default is converted to minutes of the day and back, so a missing key yields the
        // same time as defaultValue through fromMinutesOfDay.
        val minutesOfDay = preferences.getInt(key, defaultValue.minutesOfDay())
        return TrackTimeReminderTime.fromMinutesOfDay(minutesOfDay)
    }

    private fun loadTrackTimeReminderDays(
        personUuid: String,
        defaultValue: Set<Int>,
    ): Set<Int> {
        // Only a missing key returns the defaults. A set that was saved empty is stored as "",
        // which splits to a single blank piece, is dropped by toIntOrNull and loads as an empty
        // set rather than the defaults.
        val value = preferences.get("$TRACK_TIME_REMINDER_DAYS_PREFERENCE_KEY:$personUuid", null)
            ?: return defaultValue
        // Pieces that are not integers are skipped silently, so "1,x,3" loads as the set of 1 and
        // 3.
        return value.split(",").mapNotNull { it.toIntOrNull() }.toSet()
    }

    fun saveScreenshotsEnabled(screenshotsEnabled: Boolean) {
        preferences.putBoolean(SCREENSHOTS_ENABLED_PREFERENCE_KEY, screenshotsEnabled)
        preferences.flush()
    }

    fun loadScreenshotsEnabled() = preferences.getBoolean(SCREENSHOTS_ENABLED_PREFERENCE_KEY, false)

    fun saveClockInWhenAppLaunchesEnabled(enabled: Boolean) {
        preferences.putBoolean(CLOCK_IN_WHEN_APP_LAUNCHES_PREFERENCE_KEY, enabled)
        preferences.flush()
    }

    fun loadAutoClockInWhenAppLaunchesEnabled() = preferences.getBoolean(CLOCK_IN_WHEN_APP_LAUNCHES_PREFERENCE_KEY, false)

    fun saveClockOutWhenAppClosesEnabled(enabled: Boolean) {
        preferences.putBoolean(CLOCK_OUT_WHEN_APP_CLOSES_PREFERENCE_KEY, enabled)
        preferences.flush()
    }

    fun loadAutoClockOutWhenAppClosesEnabled() = preferences.getBoolean(CLOCK_OUT_WHEN_APP_CLOSES_PREFERENCE_KEY, false)

    fun saveNotificationsEnabled(enabled: Boolean) {
        preferences.putBoolean(NOTIFICATIONS_ENABLED_PREFERENCE_KEY, enabled)
        preferences.flush()
    }

    // By default view the popups
    fun loadNotificationsEnabled(enabled: Boolean) = preferences.getBoolean(NOTIFICATIONS_ENABLED_PREFERENCE_KEY, true)

    fun saveLanguageCode(languageCode: String) {
        preferences.put(LANGUAGE_CODE_PREFERENCE_KEY, languageCode)
        preferences.flush()
    }

    /**
     * The fallback is evaluated on every call. It picks the entry in
     * SelectLanguageInteractor.LANGUAGES whose code equals the system locale's language, for
     * example "de" for a de_DE locale. If none matches, it uses DEFAULT_LANGUAGE.
     */
    fun loadLanguageCode() = preferences.get(
        LANGUAGE_CODE_PREFERENCE_KEY,
        (SelectLanguageInteractor.LANGUAGES.firstOrNull { it.languageCode == Locale.getDefault().language }
            ?: SelectLanguageInteractor.DEFAULT_LANGUAGE).languageCode
    )

    /**
     * -20 is returned only when nothing has been saved under this key.
     */
    fun loadDeclinedTimeZoneMinutes() = preferences.getInt(DECLINED_TIME_ZONE_MINUTES_KEY, -20)

    fun saveDeclinedTimeZoneMinutes(timeZoneMinutes: Int) {
        preferences.putInt(DECLINED_TIME_ZONE_MINUTES_KEY, timeZoneMinutes)
        preferences.flush()
    }

    /**
     * The date is stored as its ISO text and rebuilt by the DateTime string constructor in
     * loadNpsScheduledDate. Null removes the key, so the loader then returns null.
     */
    fun saveNpsScheduledDate(scheduledDate: DateTime?) {
        if (scheduledDate == null) {
            preferences.remove(NPS_SCHEDULED_DATE_KEY)
        } else {
            preferences.put(NPS_SCHEDULED_DATE_KEY, scheduledDate.toIsoDateTimeFormat())
        }
        preferences.flush()
    }

    fun loadNpsScheduledDate() = preferences.get(NPS_SCHEDULED_DATE_KEY, null)
        ?.let { value -> DateTime(value) }

    /**
     * The option is stored as free text. Nothing here checks it, and the loader returns
     * "DO_NOTHING" when the key is missing.
     */
    fun saveWhenDesktopSleepsOption(option: String) {
        preferences.put(WHEN_DESKTOP_SLEEPS_KEY, option)
        preferences.flush()
    }

    fun saveWhenDesktopLocksOption(option: String) {
        preferences.put(WHEN_DESKTOP_LOCKS_KEY, option)
        preferences.flush()
    }

    fun loadWhenDesktopSleepsOption() = preferences.get(WHEN_DESKTOP_SLEEPS_KEY, "DO_NOTHING")

    fun loadWhenDesktopLocksOption() = preferences.get(WHEN_DESKTOP_LOCKS_KEY, "DO_NOTHING")

    fun saveAskedNotificationsPermissionOnFirstLaunch(asked: Boolean) {
        preferences.putBoolean(ASK_NOTIFICATIONS_PERMISSION_ON_FIRST_LAUNCH_KEY, asked)
        preferences.flush()
    }

    fun loadAskedNotificationsPermissionOnFirstLaunch() =
        preferences.getBoolean(ASK_NOTIFICATIONS_PERMISSION_ON_FIRST_LAUNCH_KEY, false)

    /**
     * The delay is stored as a long in milliseconds under a single device-wide key.
     */
    fun saveScreenshotUploadDelay(delayMs: Long) {
        preferences.putLong(SCREENSHOT_UPLOAD_DELAY_KEY, delayMs)
        preferences.flush()
    }

    fun saveTimeEntryUploadDelay(delayMs: Long) {
        preferences.putLong(TIME_ENTRY_UPLOAD_DELAY_KEY, delayMs)
        preferences.flush()
    }

    fun saveWindowHeight(height: Int) {
        preferences.putInt(WINDOW_HEIGHT_KEY, height)
        preferences.flush()
    }

    fun loadWindowHeight(defaultHeight: Int) = preferences.getInt(WINDOW_HEIGHT_KEY, defaultHeight)

    fun saveKioskModeEnabled(enabled: Boolean) {
        preferences.putBoolean(KIOSK_MODE_ENABLED_KEY, enabled)
        preferences.flush()
    }

    fun loadKioskModeEnabled() = preferences.getBoolean(KIOSK_MODE_ENABLED_KEY, false)

    /**
     * The key is scoped to the organization of the current session. With no session, or no
     * organization id in it, the call does nothing and flush is skipped.
     */
    fun saveKioskId(kioskId: String?) {
        val key = kioskIdKeyForCurrentOrganization() ?: return
        if (kioskId == null) {
            preferences.remove(key)
        } else {
            preferences.put(key, kioskId)
        }
        preferences.flush()
    }

    /**
     * Returns null both when there is no session and when this organization has no stored id.
     */
    fun loadKioskId(): String? {
        val key = kioskIdKeyForCurrentOrganization() ?: return null
        return preferences.get(key, null)
    }

    private fun kioskIdKeyForCurrentOrganization(): String? {
        // The example key is "kioskId:" followed by the organization id. Switching organizations
        // therefore reads a different entry rather than the previous kiosk id.
        val organizationId = safeStorageService.getSession()?.organizationId ?: return null
        return "$KIOSK_ID_KEY:$organizationId"
    }

    /**
     * Only true is ever written here. The flag for an organization stays set until clear removes
     * the whole node.
     */
    fun saveMigrationPromptShown(organizationId: String) {
        preferences.putBoolean("$MIGRATION_PROMPT_SHOWN_KEY:$organizationId", true)
        preferences.flush()
    }

    fun loadMigrationPromptShown(organizationId: String) =
        preferences.getBoolean("$MIGRATION_PROMPT_SHOWN_KEY:$organizationId", false)

    /**
     * A null or blank kiosk id is ignored, so nothing is written and nothing is flushed. The mode
     * is stored by its enum name, so renaming an enum constant makes old values unreadable.
     */
    fun saveKioskClockMode(kioskId: String?, mode: KioskClockMode) {
        if (kioskId.isNullOrBlank()) {
            return
        }
        preferences.put("$KIOSK_CLOCK_MODE_PREFIX$kioskId", mode.name)
        preferences.flush()
    }

    fun loadKioskClockMode(kioskId: String?): KioskClockMode {
        if (kioskId.isNullOrBlank()) {
            return KioskClockMode.BASIC
        }
        val stored = preferences.get("$KIOSK_CLOCK_MODE_PREFIX$kioskId", null)
            ?: return KioskClockMode.BASIC
        // A name that no longer matches a KioskClockMode constant makes valueOf throw, and
        // runCatching turns that into BASIC. BASIC is also returned for a blank id or a missing
        // key.
        return runCatching { KioskClockMode.valueOf(stored) }.getOrDefault(KioskClockMode.BASIC)
    }

    /**
     * This writes to the same key as saveKioskBasicModeSettings, so the most recent save of either
     * type replaces the other. Preferences rejects values over 8192 characters, so the serialized
     * settings must fit that limit.
     */
    fun saveKioskModeSettings(kioskId: String?, settings: KioskModeSettings) {
        if (kioskId.isNullOrBlank()) {
            return
        }
        val key = "${KIOSK_BASIC_MODE_SETTINGS_PREFIX}${kioskId}"
        preferences.put(key, Json.encodeToString(KioskModeSettings.serializer(), settings))
        preferences.flush()
    }

    fun loadKioskModeSettings(kioskId: String?): KioskModeSettings {
        if (kioskId.isNullOrBlank()) {
            return KioskModeSettings()
        }
        val key = "${KIOSK_BASIC_MODE_SETTINGS_PREFIX}${kioskId}"
        val stored = preferences.get(key, null) ?: return KioskModeSettings()
        // Stored text that the default Json cannot decode into KioskModeSettings yields a fresh
        // default instance instead of an exception. This includes text written by the basic-mode
        // saver in a shape this type does not accept.
        return runCatching { Json.decodeFromString(KioskModeSettings.serializer(), stored) }
            .getOrDefault(KioskModeSettings())
    }

    /**
     * The basic mode screen's view of the same stored settings as loadKioskModeSettings.
     */
    fun saveKioskBasicModeSettings(kioskId: String?, settings: KioskBasicModeSettings) {
        if (kioskId.isNullOrBlank()) {
            return
        }
        val key = "${KIOSK_BASIC_MODE_SETTINGS_PREFIX}${kioskId}"
        preferences.put(key, Json.encodeToString(KioskBasicModeSettings.serializer(), settings))
        preferences.flush()
    }

    fun loadKioskBasicModeSettings(kioskId: String?): KioskBasicModeSettings {
        if (kioskId.isNullOrBlank()) {
            return KioskBasicModeSettings()
        }
        val key = "${KIOSK_BASIC_MODE_SETTINGS_PREFIX}${kioskId}"
        val stored = preferences.get(key, null) ?: return KioskBasicModeSettings()
        // Decoding failures fall back to defaults in the same way as loadKioskModeSettings, which
        // reads the same key.
        return runCatching { Json.decodeFromString(KioskBasicModeSettings.serializer(), stored) }
            .getOrDefault(KioskBasicModeSettings())
    }

    /**
     * An empty list removes the key instead of storing "[]". The loader then sees "" and returns
     * an empty list without decoding.
     */
    fun saveFailedPinAttempts(attemptsKey: String, timestamps: List<Long>) {
        val key = failedPinAttemptsKey(attemptsKey)
        if (timestamps.isEmpty()) {
            preferences.remove(key)
        } else {
            preferences.put(key, Json.encodeToString(ListSerializer(Long.serializer()), timestamps))
        }
        preferences.flush()
    }

    fun loadFailedPinAttempts(attemptsKey: String): List<Long> {
        val json = preferences.get(failedPinAttemptsKey(attemptsKey), "")
        if (json.isEmpty()) {
            return emptyList()
        }
        // Malformed JSON also gives an empty list, which clears the stored history of failed
        // attempts as far as callers can tell.
        return runCatching { Json.decodeFromString(ListSerializer(Long.serializer()), json) }
            .getOrDefault(emptyList())
    }

    /**
     * Preferences keys are limited to 80 characters. Hashing attemptsKey into a name-based UUID
     * gives a fixed length: 18 characters of prefix plus 36 of UUID makes 54, whatever the input
     * length. Equal inputs always map to the same key.
     */
    private fun failedPinAttemptsKey(attemptsKey: String): String =
        "$FAILED_PIN_ATTEMPTS_PREFERENCE_KEY${
            UUID.nameUUIDFromBytes(attemptsKey.toByteArray(Charsets.UTF_8))
        }"

    /**
     * Removes every key in this node, including per-person reminders, kiosk data and migration
     * flags, and flushes at once.
     */
    fun clear() {
        preferences.clear()
        preferences.flush()
    }

    fun saveRelaunchPending(pending: Boolean) {
        preferences.putBoolean(RELAUNCH_PENDING_KEY, pending)
        preferences.flush()
    }

    fun loadRelaunchPending() = preferences.getBoolean(RELAUNCH_PENDING_KEY, false)

    /**
     * These strings are the names already written to the backing store. Changing one orphans the
     * values stored under the old name.
     */
    private companion object {
        private const val DEFAULT_ACTIVITY_PREFERENCE_KEY = "defaultActivityPreference"
        private const val DEFAULT_PROJECT_PREFERENCE_KEY = "defaultProjectPreference"
        private const val DEFAULT_LOCATION_PREFERENCE_KEY = "defaultLocationPreference"
        private const val TRACK_TIME_REMINDER_ENABLED_PREFERENCE_KEY = "trackTimeReminderEnabled"
        private const val TRACK_TIME_REMINDER_INTERVAL_MINUTES_PREFERENCE_KEY = "trackTimeReminderIntervalMinutes"
        private const val TRACK_TIME_REMINDER_START_MINUTES_PREFERENCE_KEY = "trackTimeReminderStartMinutes"
        private const val TRACK_TIME_REMINDER_STOP_MINUTES_PREFERENCE_KEY = "trackTimeReminderStopMinutes"
        private const val TRACK_TIME_REMINDER_DAYS_PREFERENCE_KEY = "trackTimeReminderDays"
        private const val SCREENSHOTS_ENABLED_PREFERENCE_KEY = "screenshotsEnabled"
        private const val LANGUAGE_CODE_PREFERENCE_KEY = "languageCode"
        private const val CLOCK_IN_WHEN_APP_LAUNCHES_PREFERENCE_KEY = "clockInWhenAppLaunches"
        private const val CLOCK_OUT_WHEN_APP_CLOSES_PREFERENCE_KEY = "clockOutWhenAppCloses"
        private const val NOTIFICATIONS_ENABLED_PREFERENCE_KEY = "notificationsEnabled"
        private const val DECLINED_TIME_ZONE_MINUTES_KEY = "declinedTimeZoneMinutes"
        private const val NPS_SCHEDULED_DATE_KEY = "npsScheduledDate"
        private const val WHEN_DESKTOP_SLEEPS_KEY = "whenDesktopSleepsPreference"
        private const val WHEN_DESKTOP_LOCKS_KEY = "whenDesktopLocksPreference"
        private const val ASK_NOTIFICATIONS_PERMISSION_ON_FIRST_LAUNCH_KEY = "askedNotificationsPermissionOnFirstLaunch"
        private const val SCREENSHOT_UPLOAD_DELAY_KEY = "screenshotUploadDelay"
        private const val TIME_ENTRY_UPLOAD_DELAY_KEY = "timeEntryUploadDelay"
        private const val FAILED_PIN_ATTEMPTS_PREFERENCE_KEY = "failedPinAttempts_"
        private const val WINDOW_HEIGHT_KEY = "windowHeight"
        private const val RELAUNCH_PENDING_KEY = "relaunchPending"
        private const val KIOSK_MODE_ENABLED_KEY = "kioskModeEnabled"
        private const val KIOSK_ID_KEY = "kioskId"
        // Prefix keys are joined to the kiosk id without a separator, unlike the colon used for
        // person and organization keys.
        private const val KIOSK_CLOCK_MODE_PREFIX = "kioskClockMode_"
        private const val KIOSK_BASIC_MODE_SETTINGS_PREFIX = "kioskBasicModeSettings_"
        private const val MIGRATION_PROMPT_SHOWN_KEY = "migrationPromptShown"
    }
}
