package io.jibble.desktopclient.service.local

import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

/**
 * Messages between two running copies of the app on this machine, one line of text per event
 * over a loopback TCP port: the first copy listens (initializeReceivingEvents), a second copy
 * that finds it running sends to it (sendToOtherInstance) and quits.
 */
class LocalEventsService(
    private val loggingService: LoggingService,
    private val port: Int = DEFAULT_PORT,
) {
    /** Returns false when no copy listens on the port. */
    suspend fun sendToOtherInstance(event: String): Boolean = withContext(Dispatchers.IO) {
        try {
            Socket(InetAddress.getLoopbackAddress(), port).use { socket ->
                socket.getOutputStream().write("$event\n".toByteArray(Charsets.UTF_8))
                socket.getOutputStream().flush()
            }
            true
        } catch (e: IOException) {
            loggingService.error(this@LocalEventsService.getScopeName(), "Could not send $event to the other instance: ${e.message}")
            false
        }
    }

    /**
     * Emits every event name another copy sends, while collected; the port is freed when the
     * collector stops. If the port cannot be opened, the flow ends without events.
     */
    fun initializeReceivingEvents(): Flow<String> = callbackFlow {
        val server = try {
            ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        } catch (e: IOException) {
            loggingService.error(this@LocalEventsService.getScopeName(), "Could not listen for other instances: ${e.message}")
            close()
            return@callbackFlow
        }
        launch(Dispatchers.IO) {
            while (isActive) {
                try {
                    server.accept().use { socket ->
                        socket.getInputStream().bufferedReader(Charsets.UTF_8).readLine()?.let { trySend(it) }
                    }
                } catch (e: IOException) {
                    // accept fails once the server socket is closed by awaitClose.
                    if (server.isClosed) break
                }
            }
        }
        awaitClose { server.close() }
    }

    companion object {
        const val DEFAULT_PORT = 47613
    }
}
