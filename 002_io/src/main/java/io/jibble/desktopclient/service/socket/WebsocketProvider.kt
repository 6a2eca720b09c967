/*
 * Owns the single OkHttp WebSocket and the client that made it, opening a fresh pair per start and
 * tearing both down on stop.
 */
package io.jibble.desktopclient.service.socket

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

internal class WebsocketProvider {

    private var webSocket: WebSocket? = null
    private var socketOkHttpClient: OkHttpClient? = null

    fun startSocket(url: String, webSocketListener: WebSocketListener) {
        // A new client is built on every start; pings every 30 seconds keep the link checked, and
        // stalled reads or connects fail after 30 seconds.
        val socketOkHttpClient = OkHttpClient.Builder()
            .pingInterval(HeartbeatIntervalSeconds, TimeUnit.SECONDS)
            .readTimeout(TimeoutIntervalSeconds, TimeUnit.SECONDS)
            .connectTimeout(TimeoutIntervalSeconds, TimeUnit.SECONDS)
            .build()

        this.socketOkHttpClient = socketOkHttpClient

        // Any earlier socket is closed with code 1000 before the new one replaces it.
        webSocket?.close(1000, null)

        webSocket = socketOkHttpClient.newWebSocket(
            Request.Builder()
                .url(url)
                .build(),
            webSocketListener
        )
    }

    fun stopSocket() {
        try {
            webSocket?.let {
                it.close(1000, null)
                webSocket = null
                // Errors during shutdown are swallowed, and a call with no open socket does
                // nothing.
                socketOkHttpClient?.dispatcher?.executorService?.shutdown()
            }
        } catch (error: Exception) {

        }
    }

    companion object {
        private const val HeartbeatIntervalSeconds = 30L
        private const val TimeoutIntervalSeconds =  30L
    }
}
