package io.jibble.desktopclient.logic.kioskpeoplelist

import io.jibble.desktopclient.AppWithLocalApi
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.ui.KioskPeopleFilter
import io.jibble.desktopclient.domain.ui.KioskPersonItemUI
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.extension.ExtendWith

/**
 * The tabs (all, in, on break, out) and the search of the kiosk people list, as the screen sees
 * them; the people themselves come from the server, which is not reached here unless a test
 * starts a local one.
 */
@ExtendWith(TempHome::class)
class KioskPeopleListTabsTest {

    private class Screen : KioskPeopleListContract {
        val filters = mutableListOf<KioskPeopleFilter>()
        val terms = mutableListOf<String>()
        var labels: List<String> = emptyList()
        var people: List<KioskPersonItemUI>? = null
        var noMembers: Boolean? = null
        var noResults: Boolean? = null
        override fun showPeople(people: List<KioskPersonItemUI>) { this.people = people }
        override fun showTabLabels(all: String, clockedIn: String, onBreak: String, out: String) {
            labels = listOf(all, clockedIn, onBreak, out)
        }
        override fun showSelectedFilter(filter: KioskPeopleFilter) { filters += filter }
        override fun showSearchTerm(term: String) { terms += term }
        override fun showNoResultsVisible(show: Boolean) { noResults = show }
        override fun showNoMembersVisible(show: Boolean) { noMembers = show }
        override fun showPagingIndicator(show: Boolean) = Unit
        override fun showPeopleListScroll(index: Int) = Unit
        override fun showActivityIndicator(show: Boolean) = Unit
        override fun presentError(errorBag: ErrorBag) = Unit
        override fun showUnexpectedError() = Unit
        override fun showMessage(message: String) = Unit
        override fun dismissErrorMessage() = Unit
    }

    private val loggingService = LoggingService(FileService())
    private val screen = Screen()
    private val interactor = KioskPeopleListInteractor(
        kioskRepository = unreachedCollaborator<KioskRepository>(),
        preferencesService = DevicePreferencesService(SafeStorageService()),
        dateTimeFormatService = unreachedCollaborator<DateTimeFormatService>(),
        urlHelper = unreachedCollaborator<UrlHelper>(),
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also { it.viewModel = screen }

    @Test
    fun `the list opens on all people with an empty search`() {
        interactor.loadData()

        assertEquals(listOf(KioskPeopleFilter.ALL), screen.filters)
        assertEquals(listOf(""), screen.terms)
        assertEquals(false, screen.noMembers)
    }

    @Test
    fun `tabs step in order, stop at both ends and ignore the tab already shown`() {
        interactor.loadData()
        screen.filters.clear()

        repeat(4) { interactor.selectNextFilter() }
        interactor.selectFilter(KioskPeopleFilter.OUT)
        repeat(4) { interactor.selectPreviousFilter() }

        assertEquals(
            listOf(
                KioskPeopleFilter.IN, KioskPeopleFilter.BREAK, KioskPeopleFilter.OUT,
                KioskPeopleFilter.BREAK, KioskPeopleFilter.IN, KioskPeopleFilter.ALL,
            ),
            screen.filters,
        )
    }

    @Test
    fun `the search term is shown as typed and cleared`() {
        interactor.search("ad")
        interactor.search("ada")
        interactor.clearSearch()

        assertEquals(listOf("ad", "ada", ""), screen.terms)
    }

    @Test
    fun `a kiosk left without members resets tab and search and shows zero counts`() {
        interactor.loadData()
        interactor.selectFilter(KioskPeopleFilter.BREAK)
        interactor.search("ada")
        screen.filters.clear()
        screen.terms.clear()

        interactor.kioskUpdated(hasMembers = false)

        assertEquals(listOf(KioskPeopleFilter.ALL), screen.filters)
        assertEquals(listOf(""), screen.terms)
        assertEquals(true, screen.noMembers)
        assertEquals(true, screen.noResults)
        assertEquals(emptyList(), screen.people)
        assertEquals(4, screen.labels.size)
        assertTrue(screen.labels.all { it.endsWith("(0)") }, screen.labels.toString())
    }

    @Test
    fun `paging on a tab that a member just left skips no one`() {
        val out = (1..25).map { "p%02d".format(it) }.toMutableList()
        var skip = 0
        var outTab = false
        val person = { id: String -> """{"id":"$id","fullName":"$id","status":"Joined"}""" }
        AppWithLocalApi("admin") { request ->
            when {
                "GetCurrentTotals" in request -> """{"totalCount":${out.size},"outCount":${out.size}}"""
                request.endsWith("/AllManagedPeople") && outTab ->
                    """{"@odata.count":${out.size},"value":[${out.drop(skip).take(20).joinToString(",") { person(it) }}]}"""
                else -> """{"@odata.count":0,"value":[]}"""
            }
        }.use { app ->
            app.koin.get<KtorProvider>().apiService.plugin(HttpSend).intercept { request ->
                request.url.parameters["\$skip"]?.let { skip = it.toInt() }
                request.url.parameters["\$filter"]?.let { outTab = "'Out'" in it }
                execute(request)
            }
            val preferences = app.koin.get<DevicePreferencesService>().apply { saveKioskId("k1") }
            val interactor = KioskPeopleListInteractor(
                kioskRepository = app.koin.get(),
                preferencesService = app.koin.get(),
                dateTimeFormatService = app.koin.get(),
                urlHelper = app.koin.get(),
                coroutineExceptionHandlerProvider = app.koin.get(),
                ioDispatcher = Dispatchers.Unconfined,
                mainDispatcher = Dispatchers.Unconfined,
            ).also { it.viewModel = screen }
            fun shown() = screen.people.orEmpty().map { it.name }
            fun waitFor(count: Int) {
                val end = System.currentTimeMillis() + 10_000
                while (shown().size != count && System.currentTimeMillis() < end) Thread.sleep(20)
            }
            try {
                interactor.loadData()
                interactor.selectFilter(KioskPeopleFilter.OUT)
                waitFor(20)

                // p01 clocks in, so the out tab and its server list lose one member.
                out.remove("p01")
                interactor.applyClockAction(TimeEntry(Person(uuid = "p01", name = "p01"), TimeEntry.CLOCK_IN))
                interactor.loadMore()
                waitFor(20)
                interactor.loadMore()
                waitFor(24)

                assertEquals(out, shown())
            } finally {
                preferences.saveKioskId(null)
            }
        }
    }
}
