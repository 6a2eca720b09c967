/*
 * Persists the session, server, web and proxy overrides, the device id, saved times and small
 * popup flags in the per-user java.util.prefs node for this package. Each save writes or removes
 * keys and then flushes, so the change reaches the backing store before the call returns. Loads
 * fall back to defaults such as null, false, 0 or -1 when a key is absent. The session is spread
 * over separate keys, and saveSession, getSession and clearSession must keep those keys in step.
 */
package io.jibble.desktopclient.service.local

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Session
import java.util.prefs.Preferences

class SafeStorageService {

    /**
     * The node is chosen by this class's package, so every instance of this class reads and writes
     * the same keys.
     */
    private val preferences = Preferences.userNodeForPackage(SafeStorageService::class.java)

    /**
     * Removes every key in the node, including overrides, the device id and flags, not only the
     * session.
     */
    fun clear() {
        preferences.clear()
        preferences.flush()
    }

    /**
     * Leaves sessionEnvironment and the expiry key in place. getSession still returns null
     * afterwards because both tokens are gone.
     */
    fun clearSession() {
        preferences.remove("accessToken")
        preferences.remove("refreshToken")
        preferences.remove("personId")
        preferences.remove("organizationId")
        preferences.remove("pendingRegistration")
        preferences.remove("clientId")
        preferences.flush()
    }

    fun saveEnvironmentOverride(environment: String) {
        preferences.put("environment", environment)
        preferences.flush()
    }

    fun saveLastSelectedDate(time: DateTime) {
        preferences.put("lastSelectedDate", time.toIsoDateTimeFormat())
        preferences.flush()
    }

    fun loadLastSelectedDate(): DateTime? {
        // Absence is signalled by an empty string, so a stored empty value also loads as null.
        val value = preferences.get("lastSelectedDate", "")
        if (value.isEmpty()) {
            return null
        }
        return DateTime(value)
    }

    fun loadEnvironmentOverride(): String? {
        return preferences.get("environment", null)
    }

    /**
     * Returns 0 when nothing has been saved yet.
     */
    fun loadLastShownAutoUpdate(): Long {
        return preferences.getLong("lastShownAutoUpdate", 0)
    }

    fun saveLastShownAutoUpdate(lastShownAutoUpdate: Long) {
        preferences.putLong("lastShownAutoUpdate", lastShownAutoUpdate)
        preferences.flush()
    }

    /**
     * Null deletes the key, so loadCustomServerOverride returns null again instead of an earlier
     * URL.
     */
    fun saveCustomServerOverride(customServerUrl: String?) {
        if (customServerUrl != null) {
            preferences.put("customServerOverride", customServerUrl)
        } else {
            preferences.remove("customServerOverride")
        }
        preferences.flush()
    }

    fun loadCustomServerOverride(): String? {
        return preferences.get("customServerOverride", null)
    }

    fun saveCustomWebOverride(customWebUrl: String?) {
        if (customWebUrl != null) {
            preferences.put("customWebOverride", customWebUrl)
        } else {
            preferences.remove("customWebOverride")
        }
        preferences.flush()
    }

    fun loadCustomWebOverride(): String? {
        return preferences.get("customWebOverride", null)
    }

    fun saveDeviceId(deviceId: String?) {
        // Passing null deletes the key, so the next loadDeviceId returns null.
        if (deviceId != null) preferences.put("deviceId", deviceId) else preferences.remove("deviceId")
        preferences.flush()
    }

    fun loadDeviceId(): String? {
        return preferences.get("deviceId", null)
    }

    fun saveRoundingEnabledPopupShown(shown: Boolean) {
        preferences.putBoolean("roundingEnabledPopupShown", shown)
        preferences.flush()
    }

    fun loadRoundingEnabledPopupShown(): Boolean {
        return preferences.getBoolean("roundingEnabledPopupShown", false)
    }

    fun saveRoundingEnabledPopupShownDetailsScreen(shown: Boolean) {
        preferences.putBoolean("roundingEnabledPopupShownDetailsScreen", shown)
        preferences.flush()
    }

    fun loadRoundingEnabledPopupShownDetailsScreen(): Boolean {
        return preferences.getBoolean("roundingEnabledPopupShownDetailsScreen", false)
    }

    fun saveLastScreenshotTaken(time: DateTime) {
        preferences.put("lastScreenshotTaken", time.toIsoDateTimeFormat())
        preferences.flush()
    }

    /**
     * There is no empty check here, unlike loadLastSelectedDate. When the key was never written,
     * the empty default is passed to DateTime as is.
     */
    fun loadLastScreenshotTaken(): DateTime {
        return DateTime(preferences.get("lastScreenshotTaken", ""))
    }

    /**
     * A null personId, organizationId or clientId leaves the value stored earlier in place. Saving
     * a session without personId after one that had it keeps the old id; only clearSession removes
     * these keys.
     */
    fun saveSession(session: Session) {
        preferences.put("accessToken", session.authToken)
        preferences.put("refreshToken", session.refreshToken)
        preferences.put("sessionEnvironment", session.environment)
        // getSession reads this same key, so renaming it here alone makes loads return -1.
        preferences.putLong("1expiresAtSystemTimeInMillis", session.expiresAtSystemTimeInMillis)
        session.personId?.let {
            preferences.put("personId", it)
        }
        session.organizationId?.let {
            preferences.put("organizationId", it)
        }
        // A null flag is stored as false, so getSession cannot tell null from false.
        preferences.putBoolean("pendingRegistration", session.pendingRegistration ?: false)
        session.clientId?.let {
            preferences.put("clientId", it)
        }
        preferences.flush()
    }

    /**
     * Builds a Session only when both tokens exist. Other fields come back null, the flag false
     * and the expiry -1 when their keys are missing.
     */
    fun getSession(): Session? {
        val authToken = preferences.get("accessToken", null)
        val refreshToken = preferences.get("refreshToken", null)
        val personId = preferences.get("personId", null)
        val organizationId = preferences.get("organizationId", null)
        val environment = preferences.get("sessionEnvironment", null)
        val expiresAtSystemTimeInMillis = preferences.getLong("1expiresAtSystemTimeInMillis", -1)
        val pendingRegistration = preferences.getBoolean("pendingRegistration", false)
        val clientId = preferences.get("clientId", null)

        if (authToken == null || refreshToken == null) {
            return null
        }
        return Session(
            authToken = authToken,
            refreshToken = refreshToken,
            personId = personId,
            organizationId = organizationId,
            pendingRegistration = pendingRegistration,
            environment = environment,
            expiresAtSystemTimeInMillis = expiresAtSystemTimeInMillis,
            clientId = clientId,
        )
    }

    fun saveImpersonationEmail(email: String?) {
        if (email != null) {
            preferences.put("impersonationEmail", email)
        } else {
            preferences.remove("impersonationEmail")
        }
        preferences.flush()
    }

    fun loadImpersonationEmail(): String? {
        return preferences.get("impersonationEmail", null)
    }

    /**
     * Null removes the key, so loadCustomProxy then returns null.
     */
    fun saveCustomProxy(proxy: String?) {
        if (proxy != null) {
            preferences.put("proxy", proxy)
        } else {
            preferences.remove("proxy")
        }
        preferences.flush()
    }

    fun loadCustomProxy(): String? {
        return preferences.get("proxy", null)
    }

}
