package io.jibble.desktopclient.service.system

abstract class NetworkService {
    /** The two possible network states */
    private enum class STATE {
        ONLINE,
        OFFLINE
    }

    /**
     * Starts ONLINE, so a first error fires networkConnectionFailed, but a first success fires
     * nothing.
     */
    @Volatile
    private var currentState = STATE.ONLINE

    /**
     * Synchronized so each state change fires its callback once; callbacks run while holding the
     * lock.
     */
    @Synchronized
    fun detectedConnection() {
        if (currentState == STATE.OFFLINE) {
            currentState = STATE.ONLINE
            networkConnectionRestored()
        }
        // else: do nothing if we're already online
    }

    @Synchronized
    fun detectedConnectionError() {
        if (currentState == STATE.ONLINE) {
            currentState = STATE.OFFLINE
            networkConnectionFailed()
        }
        // else: do nothing if we're already offline
    }

    abstract fun networkConnectionFailed()

    abstract fun networkConnectionRestored()
}
