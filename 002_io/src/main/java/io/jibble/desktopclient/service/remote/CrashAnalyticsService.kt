/*
 * Reports a non-fatal problem to Sentry at INFO level: each extra key/value pair is added as a
 * breadcrumb first, so it goes with this capture, and then the message is captured. The instance
 * method only forwards to the static companion function, so both share one path.
 */
package io.jibble.desktopclient.service.remote

import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.SentryLevel
import io.sentry.kotlin.multiplatform.protocol.Breadcrumb

class CrashAnalyticsService {
    // The JVM name keeps this apart from the @JvmStatic copy of the companion function.
    @JvmName("logNonFatalCrashOnInstance")
    fun logNonFatalCrash(message: String, additionalInfo: List<Pair<String, String>>? = null) =
        Companion.logNonFatalCrash(message, additionalInfo)

    companion object {
        @JvmStatic
        fun logNonFatalCrash(message: String, additionalInfo: List<Pair<String, String>>? = null) {
            additionalInfo?.forEach {
                Sentry.addBreadcrumb(Breadcrumb(SentryLevel.INFO, it.first, it.second))
            }
            Sentry.captureMessage(message) {
                it.level = SentryLevel.INFO
            }
        }
    }
}
