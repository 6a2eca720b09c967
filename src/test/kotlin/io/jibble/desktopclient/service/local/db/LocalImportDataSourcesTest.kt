package io.jibble.desktopclient.service.local.db

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.jibble.desktopclient.JibbleDatabase
import io.jibble.desktopclient.domain.ImportActivity
import io.jibble.desktopclient.domain.ImportGroup
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex

class LocalImportDataSourcesTest {
    private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { JibbleDatabase.Schema.create(it) }
    private val database = JibbleDatabase(driver)

    @AfterTest
    fun close() = driver.close()

    private fun activity(id: String, personId: String, createdAt: Long) =
        ImportActivity(id = id, name = "Name $id", code = "C$id", description = "About $id", color = "#123456",
            personId = personId, createdAt = createdAt)

    @Test
    fun `queued activities come back in creation order until an upload error parks them`() = runBlocking {
        val source = LocalImportActivityDataSource(database.importActivityQueries, Mutex())
        source.saveImportActivities(listOf(activity("a1", "p", 2), activity("a2", "p", 1), activity("b1", "q", 1)))

        assertEquals(listOf(activity("a2", "p", 1), activity("a1", "p", 2)), source.loadPendingImportActivities("p"))

        source.updateImportActivityError("a1", 429, "Too many requests")
        source.updateImportActivityError("a2", 400, "Bad request")
        assertEquals(emptyList(), source.loadPendingImportActivities("p"))
        assertEquals(listOf(0, 2, 1), listOf(source.getPendingCount("p"), source.getFailedCount("p"), source.getInterruptedCount("p")))
        assertEquals(1, source.getPendingCount("q"))

        source.resetImportActivityErrors("p")
        assertEquals(listOf("a2", "a1"), source.loadPendingImportActivities("p").map { it.id })
        assertEquals(listOf(null, null), source.loadPendingImportActivities("p").map { it.errorMessage })

        source.deleteImportActivitiesForPerson("p")
        assertEquals(listOf(0, 1), listOf(source.getPendingCount("p"), source.getPendingCount("q")))
    }

    @Test
    fun `a group's upload error code decides between failed and interrupted`() = runBlocking {
        val source = LocalImportGroupDataSource(database.importGroupQueries, Mutex())
        source.saveImportGroups(listOf(
            ImportGroup(id = "g1", name = "One", personId = "p", createdAt = 1),
            ImportGroup(id = "g2", name = "Two", personId = "p", createdAt = 2),
        ))

        source.updateImportGroupError("g1", 503, "Service unavailable")
        assertEquals(listOf("g2"), source.loadPendingImportGroups("p").map { it.id })
        assertEquals(listOf(1, 1, 1), listOf(source.getPendingCount("p"), source.getFailedCount("p"), source.getInterruptedCount("p")))

        source.deleteImportGroups(arrayOf("g2"))
        assertEquals(0, source.getPendingCount("p"))
    }
}
