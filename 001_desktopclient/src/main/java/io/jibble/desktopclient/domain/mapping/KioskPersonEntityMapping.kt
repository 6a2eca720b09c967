/*
 * Converts kiosk people between the stored entity, the API person mapping and the domain Person.
 * NFC tokens are a list in KioskPerson but one comma-joined string elsewhere, so writing joins and
 * reading splits on the same separator. Missing pin codes and ids become empty strings.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.data.KioskPeopleEntity
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.KioskPersonDetails
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.PersonPicture

/**
 * Mappings between [KioskPeopleEntity] and [KioskPerson].
 */

private const val NFC_TOKEN_SEPARATOR = ","

/**
 * An empty token list is stored as an empty string, which reads back as an empty list because
 * empty pieces are filtered out.
 */
fun KioskPerson.toKioskPeopleEntity(): KioskPeopleEntity =
    KioskPeopleEntity(
        uuid = uuid,
        name = name,
        pin_code = pinCode,
        nfc_token = nfcToken.joinToString(NFC_TOKEN_SEPARATOR),
        picture_file_id = pictureFileId,
        position = position
    )

fun KioskPeopleEntity.toKioskPerson(): KioskPerson =
    KioskPerson(
        uuid = uuid,
        name = name,
        pinCode = pin_code ?: "",

        // Empty tokens left over from splitting are dropped
        nfcToken = nfc_token?.split(NFC_TOKEN_SEPARATOR)?.filter { it.isNotEmpty() } ?: emptyList(),

        pictureFileId = picture_file_id,
        position = position,
    )

/**
 * The name prefers fullName, then name, then empty; for example, fullName null and name "Ann"
 * gives "Ann".
 */
fun PersonMapping.toKioskPerson(): KioskPerson =
    KioskPerson(
        uuid = id ?: "",
        name = fullName ?: name ?: "",
        pinCode = pinCode ?: "",

        // Empty tokens left over from splitting are dropped
        nfcToken = nfcToken?.split(NFC_TOKEN_SEPARATOR)?.filter { it.isNotEmpty() } ?: emptyList(),

        // Falls back to the plain picture id when no picture object is present
        pictureFileId = picture?.fileId ?: pictureId,
        position = positionName,
    )

fun PersonMapping.toKioskPersonDetails(): KioskPersonDetails =
    KioskPersonDetails(picture?.fileId ?: pictureId, positionName)

fun KioskPerson.toPerson(): Person =
    Person(uuid, name).apply {
        pinCode = this@toPerson.pinCode
        nfcToken = this@toPerson.nfcToken
        // A picture is created only when a file id exists; otherwise it stays null.
        picture = this@toPerson.pictureFileId?.let { PersonPicture(fileId = it) }
    }
