/*
 * Fans real-time events from a socket transport out to three groups of subscribers: personal time
 * entries, organization settings, and AI questions and conversations. Constructing the service
 * connects the transport straight away with the service itself as the callback target, so events
 * can arrive as soon as the constructor has run. Each subscribe call rebuilds its list, then each
 * incoming event is logged and handed, in subscription order, to every listener in the matching
 * list that is still alive. Connect, disconnect and the network check pass straight through to the
 * transport.
 */
package io.jibble.desktopclient.service.socket

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ai.Question
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.socket.eventdelegates.AIEventDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate

import java.lang.ref.WeakReference

import org.koin.core.component.getScopeName

/**
 * Gives other services the ability to subscribe to events that arrive through the SocketService.
 * The transport calls the SocketServiceTransportDelegate methods (an interface which this class conforms to),
 * and each event is passed on to the subscribed delegates, which are held as weak references.
 */
class SocketService(private val transport: SocketServiceTransportContract, private val loggingService: LoggingService): SocketServiceTransportDelegate {

    /**
     * A subscriber that nothing else references is skipped at dispatch, but its cleared reference
     * stays in the list until the next subscribe call on that same list prunes it.
     */
    private var personTimeEntryDelegateList = mutableListOf<WeakReference<PersonalTimeEntryDelegate>>()
    private var organizationChangedDelegateList = mutableListOf<WeakReference<OrganizationChangedDelegate>>()
    private var aiEventDelegateList = mutableListOf<WeakReference<AIEventDelegate>>()

    init {
        // start the connection up
        connect()
    }

    /**
     * Connection
     */

    fun connect() {
        // Registers this service as the receiver of the transport's event callbacks.
        transport.connect(this)
    }

    fun disconnect() {
        transport.disconnect()
    }

    fun isConnectedToNetwork(): Boolean {
        return transport.isConnectedToNetwork
    }

    /**
     * Observation
     */

    fun subscribePersonalTimeEntryEvent(delegate: PersonalTimeEntryDelegate) {
        // Equality is checked with equals, so re-subscribing never duplicates a delegate. Example:
        // for [A, cleared, B], subscribing A gives [B, A], so A moves to the end of the delivery
        // order. Because a new list is assigned, a subscribe made from inside a callback does not
        // change the list being iterated.
        personTimeEntryDelegateList = personTimeEntryDelegateList.filter { it.get() != null }.filter { it.get() != delegate }.toMutableList()
        personTimeEntryDelegateList.add(WeakReference(delegate))
    }

    fun subscribeOrganizationChangedEvents(delegate: OrganizationChangedDelegate) {
        organizationChangedDelegateList = organizationChangedDelegateList.filter { it.get() != null }.filter { it.get() != delegate }.toMutableList()
        organizationChangedDelegateList.add(WeakReference(delegate))
    }

    fun subscribeAIEvents(delegate: AIEventDelegate) {
        aiEventDelegateList = aiEventDelegateList.filter { it.get() != null }.filter { it.get() != delegate }.toMutableList()
        aiEventDelegateList.add(WeakReference(delegate))
    }

    /**
     * Delegates
     */
    override fun personAddTimeEntryEvent(timeEntry: TimeEntry) {
        // Koin's getScopeName supplies the log tag for every event message in this class.
        loggingService.info(this.getScopeName(), "Time Entry added")
        for (observation in personTimeEntryDelegateList) {
            observation.get()?.personAddedTimeEntry(timeEntry)
        }
    }

    override fun personUpdateTimeEntryEvent(timeEntry: TimeEntry) {
        loggingService.info(this.getScopeName(), "Time Entry updated")
        for (observation in personTimeEntryDelegateList) {
            observation.get()?.personUpdatedTimeEntry(timeEntry)
        }
    }

    override fun personDeleteTimeEntryEvent(timeEntry: TimeEntry) {
        loggingService.info(this.getScopeName(), "Time Entry deleted")
        for (observation in personTimeEntryDelegateList) {
            // Delete events reach subscribers as personArchivedTimeEntry.
            observation.get()?.personArchivedTimeEntry(timeEntry)
        }
    }

    override fun organizationChangedSettingsEvent(organization: Organization) {
        loggingService.info(this.getScopeName(), "Organization changed settings")
        for (observation in organizationChangedDelegateList) {
            observation.get()?.organizationChangedSettings(organization)
        }
    }

    override fun personQuestionUpdatedEvent(question: Question) {
        loggingService.info(this.getScopeName(), "Question updated")
        for (observation in aiEventDelegateList) {
            observation.get()?.questionUpdated(question)
        }
    }

    override fun personConversationUpdatedEvent(conversation: Conversation) {
        loggingService.info(this.getScopeName(), "Conversation updated")
        for (observation in aiEventDelegateList) {
            observation.get()?.conversationUpdated(conversation)
        }
    }

}
