/*
 * Queues sign-up analytics event names until flush sends them to the analytics service in the
 * order they were recorded, or clear drops them. Every access to the list holds one lock.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.service.remote.AnalyticsService

class SignUpAnalyticsUseCase(
    private val analyticsService: AnalyticsService,
) {
    private val lock = Any()
    private val pendingEvents = mutableListOf<String>()

    fun record(event: String) {
        synchronized(lock) {
            pendingEvents += event
        }
    }

    fun flush() {
        // The list is copied and emptied under the lock and logged outside it. Each event is sent
        // once, and events recorded during logging wait for the next flush.
        val events = synchronized(lock) {
            pendingEvents.toList().also { pendingEvents.clear() }
        }
        events.forEach(analyticsService::logEvent)
    }

    fun clear() {
        synchronized(lock) {
            pendingEvents.clear()
        }
    }
}
