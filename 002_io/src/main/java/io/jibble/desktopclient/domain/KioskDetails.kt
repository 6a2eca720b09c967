/*
 * Bundles a kiosk's id, its optional name, and its people and person groups.
 */
package io.jibble.desktopclient.domain

data class KioskDetails(
    val id: String,
    val name: String?,
    val people: List<Person>,
    val groups: List<PersonGroup>
)
