package io.jibble.desktopclient.base

import io.jibble.desktopclient.service.system.NetworkService

/**
 * Base of the repositories. Their remote calls report success or a connection error through
 * detectedConnection / detectedConnectionError (NetworkService); each change of state is passed on
 * to the subscribers, which keep their own online/offline state and callbacks.
 */
abstract class RepositoryProvider : NetworkService() {

    private val networkSubscribers = mutableListOf<NetworkService>()

    fun subscribeToNetworkChanges(subscriber: NetworkService) {
        synchronized(networkSubscribers) {
            if (subscriber !in networkSubscribers) networkSubscribers.add(subscriber)
        }
    }

    private fun subscribers(): List<NetworkService> = synchronized(networkSubscribers) { networkSubscribers.toList() }

    override fun networkConnectionFailed() {
        subscribers().forEach { it.detectedConnectionError() }
    }

    override fun networkConnectionRestored() {
        subscribers().forEach { it.detectedConnection() }
    }
}
