/*
 * Reports either the chosen people of a group, with an allSelected flag, or that the selection was
 * cancelled.
 */
package io.jibble.desktopclient.logic.kioskgrouppeople

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.PersonGroup

interface KioskGroupPeopleDelegate {
    fun groupPeopleSelected(group: PersonGroup, people: List<Person>, allSelected: Boolean)
    fun groupPeopleSelectionCancelled()
}
