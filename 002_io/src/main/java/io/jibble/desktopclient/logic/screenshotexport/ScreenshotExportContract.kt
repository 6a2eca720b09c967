/*
 * Display callbacks for exporting screenshots: a list of people with a selection summary, a search
 * term, a start and end date, an export toggle and a status line.
 */
package io.jibble.desktopclient.logic.screenshotexport

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ui.ScreenshotExportPersonUI

interface ScreenshotExportContract : BaseViewModelContract {
    fun showPeople(people: List<ScreenshotExportPersonUI>)

    /**
     * An empty summary means nobody is selected.
     */
    fun showSelectedSummary(summary: String)

    fun showSearchTerm(term: String)

    fun showStartDate(date: String)

    fun showEndDate(date: String)

    fun enableExport(enabled: Boolean)

    fun showExportStatus(status: String)
}
