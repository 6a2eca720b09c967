package io.jibble.desktopclient.base

import com.posthog.java.PostHog

/**
 * Holds the PostHog project key and host and builds the client that AnalyticsService uses. The
 * key is a placeholder, like the Sentry DSN in MainInteractor.
 */
class PostHogProvider {

    fun providePostHog(): PostHog =
        PostHog.Builder(POSTHOG_API_KEY)
            .host(POSTHOG_HOST)
            .build()

    companion object {
        const val POSTHOG_API_KEY = "<POSTHOG_API_KEY>"
        const val POSTHOG_HOST = "https://app.posthog.com"
    }
}
