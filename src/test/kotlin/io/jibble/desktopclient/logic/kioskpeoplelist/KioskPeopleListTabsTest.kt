package io.jibble.desktopclient.logic.kioskpeoplelist

import io.jibble.desktopclient.domain.ui.KioskPeopleFilter
import io.jibble.desktopclient.domain.ui.KioskPersonItemUI
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The tabs (all, in, on break, out) and the search of the kiosk people list, as the screen sees
 * them; the people themselves come from the server, which is not reached here.
 */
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
}
