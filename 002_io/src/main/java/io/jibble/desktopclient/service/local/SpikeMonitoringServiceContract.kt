package io.jibble.desktopclient.service.local

/**
 * Callers report each occurrence; evaluate returns nothing, so any reaction stays inside the
 * implementation.
 */
interface SpikeMonitoringServiceContract {

    /**
     * @param tag The unique identifier for any given action you'd like to monitor
     * @param oneRequestInSeconds The expected number of requests per second for the monitored action
     */
    fun evaluate(tag: String, oneRequestInSeconds: Int)
}
