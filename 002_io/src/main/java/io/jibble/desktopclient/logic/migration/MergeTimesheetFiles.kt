package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.Spreadsheet
import io.jibble.desktopclient.usecase.TimesheetsImportUseCase
import java.io.File

/**
 * Parses each dropped file with the spreadsheet service and merges the results into one
 * [Spreadsheet].
 */
internal suspend fun MigrationInteractor.mergeTimesheetFiles(files: List<File>): Spreadsheet =
    TimesheetsImportUseCase.merge(files.map { spreadsheetService.parse(it) })
