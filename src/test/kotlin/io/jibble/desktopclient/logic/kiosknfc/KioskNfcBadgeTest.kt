package io.jibble.desktopclient.logic.kiosknfc

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.jibble.desktopclient.data.KioskPeopleQueries
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.normalizedNfcTokens
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.db.LocalKioskPeopleDataSource
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.datasource.RemoteKioskDataSource
import io.jibble.desktopclient.usecase.RecordKioskTimeEntryUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/**
 * Badges read by a keyboard-wedge NFC reader: the typed token is normalized and looked up in the
 * kiosk people cached on this device.
 */
class KioskNfcBadgeTest {

    private class Screen : KioskNFCContract {
        val calls: MutableList<String> = CopyOnWriteArrayList()
        override fun showClockToast(personName: String, isClockIn: Boolean) { calls += "clockToast:$personName" }
        override fun dismissClockToast() { calls += "dismissClockToast" }
        override fun showOperationCancelledToast(personName: String, isClockIn: Boolean) { calls += "cancelled" }
        override fun dismissOperationCancelledToast() = Unit
        override fun showNFCNotRecognizedToast() { calls += "notRecognized" }
        override fun dismissNFCNotRecognizedToast() { calls += "dismissNotRecognized" }
        override fun showActivityIndicator(show: Boolean) = Unit
        override fun presentError(errorBag: ErrorBag) { calls += "error" }
        override fun showUnexpectedError() = Unit
        override fun showMessage(message: String) = Unit
        override fun dismissErrorMessage() = Unit
    }

    private val loggingService = LoggingService(FileService())
    private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).apply {
        // The table as the app's database schema creates it.
        execute(
            null,
            "CREATE TABLE `kioskPeopleEntity` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `pin_code` TEXT, " +
                "`nfc_token` TEXT, `picture_file_id` TEXT, `position` TEXT, PRIMARY KEY(`uuid`))",
            0,
        )
    }
    private val localPeople = LocalKioskPeopleDataSource(KioskPeopleQueries(driver), Mutex())
    private val repository = KioskRepository(unreachedCollaborator<RemoteKioskDataSource>(), localPeople)
    private val screen = Screen()

    // The members' clock entries live on the server, which these tests never reach.
    private val interactor = KioskNFCInteractor(
        kioskRepository = repository,
        timeEntryRepository = unreachedCollaborator<TimeEntryRepository>(),
        recordKioskTimeEntryUseCase = unreachedCollaborator<RecordKioskTimeEntryUseCase>(),
        preferencesService = DevicePreferencesService(SafeStorageService()),
        loggingService = loggingService,
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also { it.viewModel = screen }

    /** Caches the people as a credentials sync stores them: tokens normalized. */
    private fun cache(vararg people: KioskPerson) = runBlocking {
        localPeople.saveKioskPeople(people.map { it.copy(nfcToken = it.nfcToken.normalizedNfcTokens()) })
    }

    private fun scan(typed: String) {
        typed.forEach { interactor.keyTyped(it) }
        interactor.enterPressed()
    }

    private fun awaitCall(name: String) = runBlocking {
        withTimeout(5_000) { while (name !in screen.calls) delay(10) }
    }

    private val ada = KioskPerson(uuid = "p-ada", name = "Ada", pinCode = "", nfcToken = listOf("04:a1:b2:c3"))
    private val alan = KioskPerson(uuid = "p-alan", name = "Alan", pinCode = "", nfcToken = listOf("zz-99", " - "))

    @Test
    fun `a badge read with separators and lower case starts its member's clock in`() {
        cache(ada, alan)

        scan("04:a1:b2:c3")
        // Without a stored last entry the member counts as clocked out, so the badge clocks in.
        awaitCall("clockToast:Ada")

        assertEquals(listOf("dismissNotRecognized", "clockToast:Ada"), screen.calls)
    }

    @Test
    fun `badges are ignored while a clock action waits out its undo window, and undo cancels it`() {
        cache(ada, alan)
        scan("04A1B2C3")
        awaitCall("clockToast:Ada")

        scan("ZZ99")
        runBlocking { delay(200) }
        interactor.undoRequested()

        assertEquals(listOf("dismissNotRecognized", "clockToast:Ada", "dismissClockToast", "cancelled"), screen.calls)
    }

    @Test
    fun `an unknown badge shows the not-recognized toast`() {
        cache(ada)

        scan("DEADBEEF")
        awaitCall("notRecognized")

        assertEquals(listOf("notRecognized"), screen.calls)
    }

    @Test
    fun `a read of separators only is dropped`() {
        cache(alan)

        scan("-:- ")
        runBlocking { delay(200) }

        assertEquals(emptyList(), screen.calls)
    }

    @Test
    fun `lookups match whole normalized tokens from the local cache`() = runBlocking {
        cache(ada, alan)

        assertEquals("p-ada", repository.findKioskPersonByNfcToken("04A1B2C3")?.uuid)
        assertEquals("p-alan", repository.findKioskPersonByNfcToken("ZZ99")?.uuid)
        // Part of a token, or a token as the reader typed it before normalization, is no match.
        assertNull(repository.findKioskPersonByNfcToken("A1B2"))
        assertNull(repository.findKioskPersonByNfcToken("04:a1:b2:c3"))
        // A token that normalizes to nothing is not stored.
        assertEquals(listOf("ZZ99"), repository.getCachedKioskPeople().single { it.uuid == "p-alan" }.nfcToken)
    }
}
