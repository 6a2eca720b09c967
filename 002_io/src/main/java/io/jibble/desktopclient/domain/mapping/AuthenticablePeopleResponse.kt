/*
 * Wraps the list of Person objects returned as authenticable people.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Person

data class AuthenticablePeopleResponse(val people: List<Person>)
