/*
 * Lets callers open and close the push socket and read its connection state.
 */
package io.jibble.desktopclient.service.socket

interface SocketServiceTransportContract {

    val isConnectedToNetwork: Boolean

    fun connect(delegate: SocketServiceTransportDelegate)

    fun disconnect()
}
