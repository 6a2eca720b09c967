/*
 * Decides whether an automatic clock-out applies after a clock action and, if so, when it will
 * happen. Showing it needs a non-null policy set, a subscription that allows it, an action code in
 * the allowed set and either policy flag, while editing needs only the enabled flag besides the
 * first two. The time comes from a fixed policy time of day rolled to its next occurrence, or else
 * from the current settings time plus a non-zero delay.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService

class AutoClockOutUseCase(
    private val dateTimeFormatService: DateTimeFormatService,
    private val systemTimeService: SystemTimeService
) {

    fun isAutoClockOutVisible(action: Int?, subscription: Subscription?, policies: Policies?): Boolean =
        policies != null &&
            subscription?.isAutoClockOutAllowed() == true &&
            isAutoClockOutAction(action) &&
            (policies.automaticClockOutEnabled || policies.automaticClockOutSettingsEnabled)

    fun isAutoClockOutEditingEnabled(action: Int?, subscription: Subscription?, policies: Policies?): Boolean =
        subscription?.isAutoClockOutAllowed() == true &&
            isAutoClockOutAction(action) &&
            policies?.automaticClockOutEnabled == true

    fun presentAutoClockOutTime(action: Int?, subscription: Subscription?, policies: Policies?): DateTime? {
        if (!isAutoClockOutVisible(action, subscription, policies)) return null
        // Already non-null once the visibility check passed; this only narrows the type.
        policies ?: return null
        // A fixed out-at time takes precedence over a delay; its time zone is replaced with the
        // settings zone before rolling it forward.
        policies.automaticOutAtTime?.let { automaticOutAtTime ->
            val policyTime = automaticOutAtTime.copy().apply {
                timezoneMinutes = dateTimeFormatService.settingsTimeZoneMinutes()
            }
            return nextOccurrence(policyTime)
        }
        // A zero delay counts as no delay, so the result is null when neither setting is usable.
        policies.automaticOutDelay?.takeIf { !it.isZero() }?.let { duration ->
            return systemTimeService.add(dateTimeFormatService.currentSettingsTime(), duration)
        }
        return null
    }

    /** The wall-clock time of [time] at its next occurrence after now on the settings clock. */
    fun nextOccurrence(time: DateTime): DateTime {
        val now = dateTimeFormatService.currentSettingsTime().copy()
        // Today's date with the given time of day; a positive difference from now keeps it, and
        // zero or negative moves it one day later.
        val selectedTime = dateTimeFormatService.currentSettingsTime().replaceTimeFrom(time)
        val remaining = systemTimeService.subtract(now, selectedTime)
        return if (remaining.totalSeconds > 0) selectedTime else systemTimeService.addDay(selectedTime, 1)
    }

    companion object {
        /** Action codes after which an automatic clock-out applies. */
        private val AUTO_CLOCK_OUT_ACTIONS = setOf(1, 4, 2)

        fun isAutoClockOutAction(action: Int?): Boolean =
            action in AUTO_CLOCK_OUT_ACTIONS
    }
}
