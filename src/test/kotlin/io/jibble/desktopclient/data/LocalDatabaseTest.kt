package io.jibble.desktopclient.data

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.jibble.desktopclient.JibbleDatabase
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Person.Companion.toPerson
import io.jibble.desktopclient.domain.PersonGroup
import io.jibble.desktopclient.domain.PersonPicture
import io.jibble.desktopclient.domain.mapping.toKioskPeopleEntity
import io.jibble.desktopclient.domain.mapping.toKioskPerson
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.serialization.json.Json

class LocalDatabaseTest {
    private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { JibbleDatabase.Schema.create(it) }
    private val database = JibbleDatabase(driver)

    @AfterTest
    fun close() = driver.close()

    @Test
    fun `a signed-in person is stored and read back with the JSON columns`() {
        val person = Person("p1", "Ada Lovelace", "Ada", email = "ada@example.com", role = Person.ADMIN).apply {
            group = PersonGroup(id = "g1", name = "Engineers", personList = emptyList())
            picture = PersonPicture(hashString = "abc", size = 12, fileId = "f1")
            pinCode = "1234"
            timeZone = "Europe/London"
            timeFormat = Person.TIME_FORMAT_12_HOURS
            accountVerified = true
            allowTracking = true
        }
        database.personQueries.insertPerson(person.toPersonEntity())

        val stored = database.personQueries.getPerson("p1").executeAsOneOrNull()!!.toPerson()
        assertEquals(person, stored)
        assertEquals("Engineers", stored.group?.name)
        assertEquals("f1", stored.picture?.fileId)
        assertEquals(listOf("1234", "Europe/London", true, true), listOf(stored.pinCode, stored.timeZone, stored.is12HourFormat, stored.accountVerified))
        assertEquals("AL", stored.initials)
        assertNull(database.personQueries.getPerson("other").executeAsOneOrNull())
    }

    @Test
    fun `saving a person again replaces the row, and unset flags read back as false`() {
        database.personQueries.insertPerson(Person("p1", "Old Name").toPersonEntity())
        database.personQueries.insertPerson(Person("p1", "New Name").toPersonEntity())

        val rows = database.personQueries.getPerson("p1").executeAsList()
        assertEquals(listOf("New Name"), rows.map { it.name })
        assertEquals(false, rows.single().toPerson().allowTracking)
    }

    @Test
    fun `a map kept as JSON text reads back with its values`() {
        val settings: Map<String, Any>? = mapOf("name" to "Front door", "members" to 3L, "selfie" to true, "groups" to listOf("g1"))

        val text = settings.toString()

        assertEquals(settings, Json.parseToJsonElement(text).toString().toMap())
        assertNull((null as String?).toMap())
    }

    @Test
    fun `an organization is stored and read back with its time zone`() {
        val organization = OrganizationEntity("o1", "p1", "Acme", "+4412345", null, 0, null, null, null, null, null, null,
            "MONDAY", null, Person.TIME_FORMAT_12_HOURS, "Europe/Berlin", "2024-01-02T10:00:00Z")
        database.organizationQueries.insertOrganization(organization)

        assertEquals(organization, database.organizationQueries.getOrganization("p1").executeAsOne())
    }

    @Test
    fun `kiosk credentials are stored with every NFC token and found by any one of them`() {
        val ada = KioskPerson("p1", "Ada", "1111", listOf("04A1B2", "BEEF01"), "pic1", "Engineer")
        val bob = KioskPerson("p2", "Bob", "2222", emptyList())
        database.kioskPeopleQueries.transaction {
            listOf(bob, ada).forEach { database.kioskPeopleQueries.insertKioskPerson(it.toKioskPeopleEntity()) }
        }

        assertEquals(listOf(ada, bob), database.kioskPeopleQueries.getAllKioskPeople().executeAsList().map { it.toKioskPerson() })
        assertEquals(listOf(ada), database.kioskPeopleQueries.getKioskPeopleByNfcToken("BEEF01").executeAsList().map { it.toKioskPerson() })
        assertEquals(emptyList(), database.kioskPeopleQueries.getKioskPeopleByNfcToken("CAFE").executeAsList())

        database.kioskPeopleQueries.clearAll()
        assertEquals(emptyList(), database.kioskPeopleQueries.getAllKioskPeople().executeAsList())
    }

    @Test
    fun `an install upgraded from version 19 gains the kiosk credentials table`() {
        driver.execute(null, "DROP TABLE kioskPeopleEntity", 0)

        JibbleDatabase.Schema.migrate(driver, 19, JibbleDatabase.Schema.version)

        database.kioskPeopleQueries.insertKioskPerson(KioskPerson("p1", "Ada", "1111", listOf("04A1")).toKioskPeopleEntity())
        assertEquals(listOf("p1"), database.kioskPeopleQueries.getAllKioskPeople().executeAsList().map { it.uuid })
    }
}
