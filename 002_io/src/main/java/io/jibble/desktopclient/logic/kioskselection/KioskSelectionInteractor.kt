/*
 * Drives a paged, searchable kiosk list for selection. It fetches pages of 20 from the repository
 * on the IO dispatcher and pushes results, spinners and errors to the optional view model on the
 * main dispatcher. Each change to the search term, once typing pauses for 300 ms, restarts loading
 * from page zero; loadMore appends the next page until a short page marks the end. A mutex
 * serialises first-page and next-page loads so their page counters never interleave, and a shared
 * error bag is cleared before each fetch and checked after it. Selection, creation and cancel go
 * straight to the delegate.
 */
package io.jibble.desktopclient.logic.kioskselection

import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class KioskSelectionInteractor(
    internal val kioskRepository: KioskRepository,
    private val preferencesService: DevicePreferencesService,
    private val analyticsService: AnalyticsService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: KioskSelectionDelegate,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

    var viewModel: KioskSelectionContract? = null
    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps a failed child from cancelling the scope, so later searches and page
     * loads can still launch.
     */
    private val scope =
        CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    internal val searchTerm = MutableStateFlow("")
    private val loadMutex = Mutex()
    private var firstPageJob: Job? = null
    private var loadMoreJob: Job? = null

    private var currentPage = 0
    private var isLastPage = false
    private var loadedKiosks: List<KioskSetup> = listOf()

    init {
        // Skip the initial empty term and reload once typing settles
        scope.launch(ioDispatcher) {
            searchTerm.drop(1).debounce(300).collect {
                withContext(mainDispatcher) {
                    loadFirstPage()
                }
            }
        }
    }

    fun loadKiosks() {
        viewModel?.showSelectedKioskId(preferencesService.loadKioskId())
        loadFirstPage()
    }


    fun loadMore() {
        if (isLastPage) return

        loadMoreJob = scope.launch {
            loadMutex.withLock {
                // Checked again under the lock, because a load that held the mutex first may have
                // reached the last page meanwhile.
                if (isLastPage) return@launch

                viewModel?.showPagingIndicator(true)
                val nextPage = currentPage + 1
                val kiosks = fetchKiosksPage(nextPage)
                viewModel?.showPagingIndicator(false)

                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                } else {
                    currentPage = nextPage
                    // A page shorter than the page size of 20 ends paging. For example, 13 results
                    // on page 2 stop further loadMore calls. An exactly full last page costs one
                    // extra fetch that returns an empty list.
                    isLastPage = kiosks.size < 20
                    loadedKiosks = loadedKiosks + kiosks
                    viewModel?.showKiosks(loadedKiosks)
                }
            }
        }
    }

    fun search(searchTerm: String) {
        viewModel?.showSearchTerm(searchTerm)
        this.searchTerm.value = searchTerm
    }

    fun clearSearch() {
        viewModel?.showSearchTerm("")
        searchTerm.value = ""
    }

    fun selectKiosk(kioskId: String) {
        analyticsService.logEvent("KioskSelected", mapOf("kioskId" to kioskId))
        delegate.kioskSelected(kioskId)
    }

    fun createNew() {
        delegate.createKiosk()
    }

    fun cancel() {
        delegate.kioskSelectionCancelled()
    }

    internal fun loadFirstPage() {
        // Cancelling both jobs keeps a result for an older search term from reaching the view.
        // Page state is reset here, before the new job waits for the lock.
        firstPageJob?.cancel()
        loadMoreJob?.cancel()
        viewModel?.showPagingIndicator(false)
        viewModel?.dismissErrorMessage()
        viewModel?.showActivityIndicator(true)
        currentPage = 0
        isLastPage = false
        firstPageJob = scope.launch {
            loadMutex.withLock {
                currentPage = 0
                val kiosks = fetchKiosksPage(0)
                viewModel?.showActivityIndicator(false)

                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                } else {
                    isLastPage = kiosks.size < 20
                    loadedKiosks = kiosks
                    viewModel?.showKiosks(loadedKiosks)
                }
            }
        }
    }

    private suspend fun fetchKiosksPage(page: Int): List<KioskSetup> {
        // Cleared first so the caller's hasError check reflects only this fetch; on failure the
        // empty list is returned.
        errorBag.clear()
        var kiosks: List<KioskSetup> = listOf()
        withContext(ioDispatcher) {
            errorBag.wrapTask {
                // The term is read at fetch time, so a page appended by loadMore uses whatever
                // term is current then.
                kiosks = kioskRepository.getAllKiosks(page, 20, searchTerm.value)
            }
        }
        return kiosks
    }
}
