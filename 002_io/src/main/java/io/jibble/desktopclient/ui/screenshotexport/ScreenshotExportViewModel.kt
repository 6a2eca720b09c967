/*
 * Holds the Compose state for the screenshot export screen and passes user input to
 * ScreenshotExportInteractor. The input methods change no field themselves; each field changes
 * only when one of the ScreenshotExportContract methods below is called, so the screen shows
 * whatever those calls last set.
 */
package io.jibble.desktopclient.ui.screenshotexport

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.ScreenshotExportPersonUI
import io.jibble.desktopclient.logic.screenshotexport.ScreenshotExportContract
import io.jibble.desktopclient.logic.screenshotexport.ScreenshotExportInteractor

class ScreenshotExportViewModel(
    private val interactor: ScreenshotExportInteractor,
) : BaseViewModel(), ScreenshotExportContract {
    /**
     * Every field has a private setter, so only the contract methods in this class can write it; a
     * composable that reads a field is recomposed when that field is written again.
     */
    var searchTerm by mutableStateOf("")
        private set
    var people by mutableStateOf(emptyList<ScreenshotExportPersonUI>())
        private set
    var selectedSummary by mutableStateOf("")
        private set
    var startDate by mutableStateOf("")
        private set
    var endDate by mutableStateOf("")
        private set
    /**
     * Starts false, so export stays disabled until enableExport(true) is called.
     */
    var exportEnabled by mutableStateOf(false)
        private set
    var exportStatus by mutableStateOf("")
        private set

    /**
     * These return whatever the interactor returns; for example, updateSearchTerm leaves
     * searchTerm unchanged, and only showSearchTerm sets it.
     */
    fun loadData() = interactor.loadData()
    fun updateSearchTerm(term: String) = interactor.updateSearchTerm(term)
    fun togglePerson(personId: String) = interactor.togglePerson(personId)
    fun updateStartDate(value: String) = interactor.updateStartDate(value)
    fun updateEndDate(value: String) = interactor.updateEndDate(value)
    fun export() = interactor.export()

    override fun showSearchTerm(term: String) {
        searchTerm = term
    }

    override fun showPeople(people: List<ScreenshotExportPersonUI>) {
        this.people = people
    }

    override fun showSelectedSummary(summary: String) {
        selectedSummary = summary
    }

    override fun showStartDate(date: String) {
        startDate = date
    }

    override fun showEndDate(date: String) {
        endDate = date
    }

    override fun enableExport(enabled: Boolean) {
        exportEnabled = enabled
    }

    override fun showExportStatus(status: String) {
        exportStatus = status
    }
}
