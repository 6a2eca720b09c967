/*
 * Carries just the optional picture file identifier and position of a person.
 */
package io.jibble.desktopclient.domain

data class KioskPersonDetails(
    val pictureFileId: String?,
    val position: String?
)
