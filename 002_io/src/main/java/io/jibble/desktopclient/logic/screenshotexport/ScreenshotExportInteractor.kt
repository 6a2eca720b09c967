package io.jibble.desktopclient.logic.screenshotexport

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.ui.ScreenshotExportPersonUI.Companion.toScreenshotExportPersonUI
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.remote.datasource.RemoteScreenshotDataSource
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

/**
 * Developer tool: downloads the screenshots of the chosen people between two dates (both
 * included) into Downloads/Screenshots/<person>/<date>/.
 */
class ScreenshotExportInteractor(
    private val personRepository: PersonRepository,
    private val remoteScreenshotDataSource: RemoteScreenshotDataSource,
    private val systemTimeService: SystemTimeService,
    private val loggingService: LoggingService,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    private var viewModel: ScreenshotExportContract? = null
    private val errorBag = ErrorBag()
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    private var people: List<Person> = emptyList()
    private val selectedPersonIds = linkedSetOf<String>()
    private var searchTerm = ""
    private var startDate = ""
    private var endDate = ""
    private var exportInProgress = false

    fun setViewModel(viewModel: ScreenshotExportContract) {
        this.viewModel = viewModel
    }

    fun loadData() {
        val today = systemTimeService.getCurrent().let { LocalDate.of(it.year, it.month, it.day) }.toString()
        startDate = today
        endDate = today
        viewModel?.showStartDate(startDate)
        viewModel?.showEndDate(endDate)
        viewModel?.showSearchTerm(searchTerm)
        viewModel?.showActivityIndicator(true)
        scope.launch {
            errorBag.clear()
            withContext(ioDispatcher) {
                errorBag.wrapTask { people = personRepository.getOrganizationPeople() }
            }
            viewModel?.showActivityIndicator(false)
            if (errorBag.hasError()) viewModel?.presentError(errorBag)
            presentPeople()
            presentExportEnabled()
        }
    }

    fun updateSearchTerm(term: String) {
        searchTerm = term
        viewModel?.showSearchTerm(term)
        presentPeople()
    }

    fun togglePerson(personId: String) {
        if (!selectedPersonIds.remove(personId)) selectedPersonIds.add(personId)
        presentPeople()
        presentExportEnabled()
    }

    fun updateStartDate(value: String) {
        startDate = value
        viewModel?.showStartDate(value)
        presentExportEnabled()
    }

    fun updateEndDate(value: String) {
        endDate = value
        viewModel?.showEndDate(value)
        presentExportEnabled()
    }

    fun export() {
        val dates = exportDates() ?: return
        val selectedPeople = people.filter { it.uuid in selectedPersonIds }
        if (exportInProgress || selectedPeople.isEmpty()) return
        exportInProgress = true
        presentExportEnabled()
        viewModel?.showExportStatus("Exporting…")
        scope.launch {
            var exported = 0
            var failed = 0
            val directory = FileService.downloadsDirectoryPath("Screenshots")
            withContext(ioDispatcher) {
                for (person in selectedPeople) {
                    for (date in dates) {
                        val day = DateTime(date.year, date.monthValue, date.dayOfMonth)
                        val screenshots = try {
                            remoteScreenshotDataSource.getScreenshots(person.uuid, day)
                        } catch (error: Throwable) {
                            loggingService.error(getScopeName(), "Screenshot list failed: ${error.message}")
                            failed++
                            continue
                        }
                        for (screenshot in screenshots) {
                            try {
                                val bytes = remoteScreenshotDataSource.downloadScreenshotImage(screenshot)
                                val folder = File(File(directory, person.name.toFileName()), date.toString())
                                folder.mkdirs()
                                val time = "%02d-%02d-%02d".format(
                                    screenshot.time.hour,
                                    screenshot.time.minute,
                                    screenshot.time.second
                                )
                                File(folder, "${time}_${screenshot.id}.jpg").writeBytes(bytes)
                                exported++
                            } catch (error: Throwable) {
                                loggingService.error(getScopeName(), "Screenshot download failed: ${error.message}")
                                failed++
                            }
                        }
                    }
                }
            }
            exportInProgress = false
            viewModel?.showExportStatus(
                "Exported $exported screenshot(s) to $directory" + if (failed > 0) ", $failed failed" else ""
            )
            presentExportEnabled()
        }
    }

    private fun presentPeople() {
        val term = searchTerm.trim()
        viewModel?.showPeople(
            people
                .filter {
                    term.isEmpty() || it.name.contains(term, ignoreCase = true) ||
                        it.email?.contains(term, ignoreCase = true) == true
                }
                .map { it.toScreenshotExportPersonUI(it.uuid in selectedPersonIds) }
        )
        viewModel?.showSelectedSummary(
            if (selectedPersonIds.isEmpty()) "" else "${selectedPersonIds.size} selected"
        )
    }

    private fun presentExportEnabled() {
        viewModel?.enableExport(!exportInProgress && selectedPersonIds.isNotEmpty() && exportDates() != null)
    }

    /**
     * Every day from the start date to the end date; null while a date is not YYYY-MM-DD or the
     * range is reversed.
     */
    private fun exportDates(): List<LocalDate>? {
        val start = startDate.toLocalDateOrNull() ?: return null
        val end = endDate.toLocalDateOrNull() ?: return null
        if (end.isBefore(start)) return null
        return generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.toList()
    }

    private fun String.toLocalDateOrNull(): LocalDate? =
        try {
            LocalDate.parse(trim())
        } catch (_: DateTimeParseException) {
            null
        }

    private fun String.toFileName(): String = replace(Regex("[\\\\/:*?\"<>|]"), "_")
}
