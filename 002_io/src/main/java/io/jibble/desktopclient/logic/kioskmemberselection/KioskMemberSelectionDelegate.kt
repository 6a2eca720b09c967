/*
 * Returns the picked people and groups together in one call, or reports that picking was
 * cancelled.
 */
package io.jibble.desktopclient.logic.kioskmemberselection

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.PersonGroup

interface KioskMemberSelectionDelegate {
    fun membersSelected(people: List<Person>, groups: List<PersonGroup>)
    fun memberSelectionCancelled()
}
