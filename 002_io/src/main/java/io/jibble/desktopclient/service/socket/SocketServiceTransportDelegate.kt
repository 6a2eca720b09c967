/*
 * Receives the domain objects decoded from push messages: time entry changes arrive split into
 * add, update and delete, while organization settings, questions and conversations each have their
 * own method.
 */
package io.jibble.desktopclient.service.socket

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ai.Question

interface SocketServiceTransportDelegate {

    fun personAddTimeEntryEvent(timeEntry: TimeEntry)

    fun personUpdateTimeEntryEvent(timeEntry: TimeEntry)

    fun personDeleteTimeEntryEvent(timeEntry: TimeEntry)

    fun organizationChangedSettingsEvent(organization: Organization)

    fun personQuestionUpdatedEvent(question: Question)

    fun personConversationUpdatedEvent(conversation: Conversation)
}
