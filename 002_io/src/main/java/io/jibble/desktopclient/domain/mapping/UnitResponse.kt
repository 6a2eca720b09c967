/*
 * Pairs a Person with its Policies in one result value.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies

data class UnitResponse(
    val person: Person,
    val policies: Policies
)
