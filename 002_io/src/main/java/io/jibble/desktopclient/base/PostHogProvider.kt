package io.jibble.desktopclient.base

import com.posthog.java.PostHog

/**
 * Holds the PostHog project key and host and builds the client that AnalyticsService uses. The
 * host is the analytics stand-in of stubs/server (as is the crash-report DSN in MainInteractor),
 * which only records what it is sent; the key is a placeholder.
 */
class PostHogProvider {

    fun providePostHog(): PostHog =
        PostHog.Builder(POSTHOG_API_KEY)
            .host(POSTHOG_HOST)
            .build()

    companion object {
        const val POSTHOG_API_KEY = "<POSTHOG_API_KEY>"
        const val POSTHOG_HOST = "https://analytics.prod.service.example"
    }
}
