package io.jibble.desktopclient.domain

import io.jibble.desktopclient.domain.mapping.NormalizedPhone
import io.jibble.desktopclient.domain.mapping.PersonMapping
import io.jibble.desktopclient.domain.mapping.TimeEntryMapping
import io.jibble.desktopclient.domain.mapping.TimeEntryRequestMapping
import io.jibble.desktopclient.domain.mapping.normalizePhoneNumber
import io.jibble.desktopclient.domain.mapping.toKioskPerson
import io.jibble.desktopclient.domain.ui.ActivityViewModel.Companion.toActivityViewModel
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.utils.Countries
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ApiMappingTest {
    private val json = KtorProvider.JSON_PARSER

    @Test
    fun `a time entry from the API becomes a domain entry and goes back with its time and address`() {
        val mapping = json.decodeFromString(TimeEntryMapping.serializer(), """
            {"id":"t1","personId":"p1","type":"StartBreak","time":"2024-03-05T08:07:06.000+02:00",
             "isAutomatic":false,"isOffline":true,"isUnusual":false,"breakId":"b1","status":"OfflineFlagged",
             "activity":{"id":"a1","name":"Design","code":"D1"},
             "project":{"id":"pr1","name":"Website"},
             "person":{"id":"p1","fullName":"Ada Lovelace","pinCode":"1234"},
             "platform":{"os":"Linux","clientVersion":"46.2.7","eventId":"Automation"},
             "coordinates":{"latitude":51.5,"longitude":-0.12}}
        """.trimIndent())

        val entry = mapping.timeEntry()

        assertEquals(TimeEntry.START_BREAK, entry.action)
        assertEquals(listOf(2024, 3, 5, 8, 7, 120), entry.timeDate!!.let { listOf(it.year, it.month, it.day, it.hour, it.minute, it.timezoneMinutes) })
        assertEquals(listOf("t1", "b1", "Ada Lovelace", "1234"), listOf(entry.timeEntryId, entry.breakId, entry.person?.name, entry.person?.pinCode))
        assertEquals(listOf(true, true, true), listOf(entry.isOffline, entry.isFlagged(), entry.isAutomated()))
        // A missing activity colour falls back to the default chip colour.
        assertEquals(Activity("a1", "Design", "CCCCCC"), entry.activity)
        assertEquals("D1", entry.activity?.toActivityViewModel()?.code)
        assertEquals(Project("pr1", "Website"), entry.project)

        entry.locationAddress = "1 Main Street"
        val request = Json.parseToJsonElement(json.encodeToString(TimeEntryRequestMapping.serializer(),
            TimeEntryMapping.timeEntryRequestMapping(entry))).jsonObject
        assertEquals("2024-03-05T08:07:06.000+02:00", request["time"]?.jsonPrimitive?.content)
        assertEquals("1 Main Street", request["address"]?.jsonPrimitive?.content)
        assertEquals("StartBreak", request["type"]?.jsonPrimitive?.content)
        assertEquals("Linux", request["platform"]?.jsonObject?.get("os")?.jsonPrimitive?.content)
    }

    @Test
    fun `API people become kiosk credentials with normalised NFC tokens`() {
        val people = json.decodeFromString(PersonMapping.serializer(), """
            {"id":"p1","fullName":"Ada Lovelace","name":"Ada","pinCode":"1234","nfcToken":"04A1B2,,BEEF01",
             "pictureId":"pic-plain","picture":{"fileId":"pic-object"},"positionName":"Engineer"}
        """.trimIndent())

        val person = people.toKioskPerson()

        assertEquals(KioskPerson("p1", "Ada Lovelace", "1234", listOf("04A1B2", "BEEF01"), "pic-object", "Engineer"), person)
        val bare = json.decodeFromString(PersonMapping.serializer(), """{"name":"Bob","pictureId":"pic-plain"}""").toKioskPerson()
        assertEquals(KioskPerson("", "Bob", "", emptyList(), "pic-plain", null), bare)
    }

    @Test
    fun `NFC tokens read in any format compare equal and empty ones are dropped`() {
        assertEquals("04A1B2FF", "04:a1:b2:ff".normalizedNfcToken())
        assertEquals(listOf("04A1B2", "BEEF01"), listOf("04-a1-b2", " - ", "beef 01").normalizedNfcTokens())
        assertNull(listOf("").normalizedNfcTokens().firstOrNull())
    }

    @Test
    fun `phone numbers split into dial code and number by the country list`() {
        assertEquals(NormalizedPhone("34", "612345678"), normalizePhoneNumber("+34612345678", "es"))
        // A country whose dial code does not start the number is ignored in favour of the number's own prefix.
        assertEquals(NormalizedPhone("44", "7700900123"), normalizePhoneNumber("+447700900123", "FR"))
        assertEquals(NormalizedPhone("1", "2025550123"), normalizePhoneNumber("12025550123", null))
        assertNull(normalizePhoneNumber("", "US"))
        assertEquals("+1", Countries.default.dialCode)
        assertNull(Countries.byCode("ZZ"))
    }
}
