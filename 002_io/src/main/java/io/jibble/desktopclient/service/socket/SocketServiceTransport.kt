/*
 * Keeps one authenticated WebSocket to the push server open for the signed-in session and turns
 * its JSON messages into calls on a delegate. connect builds the URL from the stored session token
 * and an optional server override, then hands itself to WebsocketProvider as the listener, so
 * OkHttp calls onOpen, onMessage, onClosing and onFailure on its own threads. Each message is
 * decoded twice: first only its event name, then the full envelope with the payload type that name
 * selects. The connected and disconnected flags are shared between these callbacks and the retry
 * coroutine that onFailure schedules five seconds after a failure.
 */
package io.jibble.desktopclient.service.socket

import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.mapping.OrganizationMapping
import io.jibble.desktopclient.domain.mapping.SocketEventMapping
import io.jibble.desktopclient.domain.mapping.SocketEventNameMapping
import io.jibble.desktopclient.domain.mapping.TimeEntryMapping
import io.jibble.desktopclient.domain.mapping.ai.ConversationMapping
import io.jibble.desktopclient.domain.mapping.ai.QuestionMapping
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class SocketServiceTransport(
    private val safeStorageService: SafeStorageService,
    private val systemService: SystemService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
) : WebSocketListener(), KoinComponent, SocketServiceTransportContract {

    /**
     * Resolved from Koin on first use rather than passed through the constructor.
     */
    private val websocketProvider: WebsocketProvider by inject()

    /**
     * Kept so reconnect can open a new socket with the same receiver; disconnect does not clear
     * it.
     */
    private var delegate: SocketServiceTransportDelegate? = null

    /**
     * The pending delayed retry from onFailure; disconnect cancels it under the same lock that
     * onFailure uses to assign it.
     */
    private var reconnectDisposable: Job? = null

    private val errorBag = ErrorBag()

    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the scope, and uncaught errors
     * go to the handler built over errorBag.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO +
                coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
                SupervisorJob()
    )

    override fun connect(delegate: SocketServiceTransportDelegate) {
        // The delegate is stored before the token check, so a later reconnect still has it even
        // when this call returns early.
        this.delegate = delegate

        // Without a saved session token no socket is opened and nothing is reported.
        val token = safeStorageService.getSession()?.authToken ?: return

        // A server override replaces the default host part of the socket URL
        val url = systemService.currentServerOverride()?.let { serverOverride ->
            WEBSOCKET_URL.replace(BASE_SERVER_URL, serverOverride)
        } ?: WEBSOCKET_URL

        // The token travels as the auth query parameter, so token abc gives the chosen url
        // followed by ?auth=abc.
        val socketURL = "$url?auth=$token"

        websocketProvider.startSocket(socketURL, this)
    }

    override fun disconnect() {
        synchronized(this) { reconnectDisposable?.cancel() }
        websocketProvider.stopSocket()
    }

    /**
     * Starts true, so isConnectedToNetwork reports true before any socket has opened.
     */
    @Volatile
    private var connected: Boolean = true
    /**
     * True from a failure that hit an open connection until the next onOpen.
     */
    @Volatile
    private var disconnected: Boolean = false

    override val isConnectedToNetwork: Boolean
        get() = connected

    override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(this) {
        if (!connected && disconnected) {
            disconnected = false
        }
        connected = true
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        receiveText(text)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the server's close with the normal closure code 1000; unlike onFailure, this
        // path schedules no retry.
        webSocket.close(1000, null)
        connected = false
    }

    override fun onFailure(webSocket: WebSocket, throwable: Throwable, response: Response?): Unit = synchronized(this) {
        // Only the first failure after being connected sets disconnected; further failures while
        // retrying leave it as it is.
        if (connected) {
            disconnected = true
        }
        connected = false
        // Retry after a pause unless the socket has reopened meanwhile
        reconnectDisposable = scope.launch {
            delay(5000)
            // If onOpen ran during the pause, connected is true again and the retry is dropped.
            if (!connected) {
                reconnect()
            }
        }
    }

    private fun reconnect() {
        delegate?.let { delegate -> connect(delegate) }
    }

    private fun receiveText(json: String) {
        // The nullable serializer lets a JSON null decode to null, and any parse error is also
        // treated as having no name.
        val name = try {
            KtorProvider.JSON_PARSER.decodeFromString(
                SocketEventNameMapping.serializer().nullable,
                json
            )
        } catch (error: Exception) {
            null
        }

        val eventName = name?.name ?: return

        // Event names not listed here are ignored.
        when (eventName) {
            ORGANIZATION_CHANGED_SETTINGS_EVENT ->
                processOrganizationChangedSettingsEvent(json)

            PERSON_CHANGED_TIME_ENTRY_EVENT ->
                processPersonChangedTimeEntryEvent(json)

            PERSON_QUESTION_UPDATED_EVENT ->
                processPersonQuestionUpdatedEvent(json)

            PERSON_CONVERSATION_UPDATED_EVENT ->
                processPersonConversationUpdatedEvent(json)
        }
    }

    private fun processOrganizationChangedSettingsEvent(json: String) {
        // A payload that fails to decode is dropped silently; each event type below follows the
        // same pattern.
        val mapping = try {
            KtorProvider.JSON_PARSER.decodeFromString(
                SocketEventMapping.serializer(OrganizationMapping.serializer()),
                json
            )
        } catch (error: Exception) {
            return
        }

        // The delegate is called only when the payload converts to an organization.
        mapping?.payload?.organization()?.let { organization ->
            delegate?.organizationChangedSettingsEvent(organization)
        }
    }

    private fun processPersonChangedTimeEntryEvent(json: String) {
        val mapping = try {
            KtorProvider.JSON_PARSER.decodeFromString(
                SocketEventMapping.serializer(TimeEntryMapping.serializer()),
                json
            )
        } catch (error: Exception) {
            return
        }

        val operation = mapping?.operation ?: return

        // A message with an operation but no convertible payload still dispatches a placeholder
        // entry whose person is null.
        val timeEntry = mapping.payload?.timeEntry() ?: TimeEntry(person = null)

        when (operation) {
            LISTENER_INSERT_OPERATION -> {
                delegate?.personAddTimeEntryEvent(timeEntry)
            }

            // An update that archives an entry is reported as a delete: Update with an archived
            // entry goes to personDeleteTimeEntryEvent, any other Update to
            // personUpdateTimeEntryEvent.
            LISTENER_UPDATE_OPERATION -> {
                if (timeEntry.isArchived()) {
                    delegate?.personDeleteTimeEntryEvent(timeEntry)
                } else {
                    delegate?.personUpdateTimeEntryEvent(timeEntry)
                }
            }

            else -> return
        }
    }

    private fun processPersonQuestionUpdatedEvent(json: String) {
        val mapping = try {
            KtorProvider.JSON_PARSER.decodeFromString(
                SocketEventMapping.serializer(QuestionMapping.serializer()),
                json
            )
        } catch (error: Exception) {
            return
        }

        mapping?.payload
            ?.toQuestion()
            ?.let { question ->
                delegate?.personQuestionUpdatedEvent(question)
            }
    }

    private fun processPersonConversationUpdatedEvent(json: String) {
        val mapping = try {
            KtorProvider.JSON_PARSER.decodeFromString(
                SocketEventMapping.serializer(ConversationMapping.serializer()),
                json
            )
        } catch (error: Exception) {
            return
        }

        mapping?.payload
            ?.toConversation()
            ?.let { conversation ->
                delegate?.personConversationUpdatedEvent(conversation)
            }
    }

    companion object {
        private const val WEBSOCKET_URL = "https://websocket.prod.service.example/"

        /**
         * The host part that a server override replaces in connect.
         */
        private const val BASE_SERVER_URL = "prod.service.example"

        private const val ORGANIZATION_CHANGED_SETTINGS_EVENT = "Organization.ChangedSettings"

        private const val PERSON_CHANGED_TIME_ENTRY_EVENT = "Person.ChangedTimeEntry"

        private const val PERSON_QUESTION_UPDATED_EVENT = "Person.QuestionUpdated"

        private const val PERSON_CONVERSATION_UPDATED_EVENT = "Person.ConversationUpdated"

        private const val LISTENER_INSERT_OPERATION = "Insert"

        private const val LISTENER_UPDATE_OPERATION = "Update"
    }
}
