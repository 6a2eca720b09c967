package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ui.ColumnMappingUI
import io.jibble.desktopclient.domain.ui.ImportFilterUI
import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.domain.ui.SpreadsheetTableUI
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.system.SpreadsheetService
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import java.io.File
import java.lang.reflect.Proxy
import kotlin.io.path.createTempDirectory
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * The projects step of the import wizard on a small XLSX: header-based column mapping, columns
 * that can't be mapped twice, and row filters.
 */
class MigrationMappingTest {

    /** Keeps the last value each view call received. */
    private val shown = mutableMapOf<String, List<Any?>>()
    private val view = Proxy.newProxyInstance(
        MigrationContract::class.java.classLoader,
        arrayOf(MigrationContract::class.java),
    ) { _, method, args -> shown[method.name] = args?.toList().orEmpty(); null } as MigrationContract

    private val dir = createTempDirectory("migration").toFile()

    private val loggingService = LoggingService(FileService())
    private val interactor = MigrationInteractor(
        userRepository = unreachedCollaborator(),
        createAccountUseCase = unreachedCollaborator(),
        importDataUseCase = unreachedCollaborator(),
        formatWebUrlUseCase = unreachedCollaborator(),
        projectsImportUseCase = unreachedCollaborator(),
        peopleImportUseCase = unreachedCollaborator(),
        timesheetsImportUseCase = unreachedCollaborator(),
        activitiesImportUseCase = unreachedCollaborator(),
        spreadsheetService = SpreadsheetService(),
        systemService = unreachedCollaborator(),
        systemTimeService = unreachedCollaborator(),
        dateTimeFormatService = unreachedCollaborator(),
        analyticsService = unreachedCollaborator(),
        loggingService = loggingService,
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
        delegate = object : MigrationDelegate {
            override fun migrationCompleted() = Unit
        },
        startMode = MigrationStartMode.SIGNED_IN_IMPORT,
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also { it.viewModel = view }

    @AfterTest
    fun cleanUp() {
        dir.deleteRecursively()
    }

    private fun projectsSheet(): File {
        val file = File(dir, "projects.xlsx")
        XSSFWorkbook().use { workbook ->
            val sheet = workbook.createSheet("Projects")
            listOf(
                listOf("Project", "Client", "Code"),
                listOf("Alpha", "Acme", "A1"),
                listOf("Beta", "Globex", "B2"),
                listOf("Gamma", "Acme", "C3"),
                listOf("", "Acme", "D4"),
            ).forEachIndexed { rowIndex, cells ->
                val row = sheet.createRow(rowIndex)
                cells.forEachIndexed { column, text -> row.createCell(column).setCellValue(text) }
            }
            file.outputStream().use(workbook::write)
        }
        return file
    }

    private fun dropProjectsSheet() {
        // Projects and clients are the entity selected at the start, so their drop step comes first.
        interactor.continueFromDataSelection()
        assertEquals(MigrationStep.PROJECTS_IMPORT_DROP, shown.getValue("showStep").single())
        interactor.fileDropped(projectsSheet())
    }

    private val table get() = shown.getValue("showSpreadsheetTable").single() as SpreadsheetTableUI
    private val importEnabled get() = shown.getValue("enableImport").single() as Boolean

    @Suppress("UNCHECKED_CAST")
    private val mappings get() = shown.getValue("showColumnMappings").single() as List<ColumnMappingUI>

    @Suppress("UNCHECKED_CAST")
    private val filters get() = shown.getValue("showFilters").single() as List<ImportFilterUI>

    private fun mapping(target: ImportTarget) = mappings.single { it.targetIndex == target.ordinal }

    @Test
    fun droppedSheetIsMappedByItsHeaders() {
        dropProjectsSheet()

        assertEquals(MigrationStep.PROJECTS_IMPORT_MAPPING, shown.getValue("showStep").single())
        // Columns follow the project targets: name, client, code, description, status, client code.
        assertEquals(listOf("Alpha", "Acme", "", "", "", ""), table.previewRows.first())
        assertEquals(4, table.totalRowCount)
        assertEquals("Projects", table.selectedSheetTitle)
        assertFalse(table.sheetPickerVisible)
        assertTrue(importEnabled)
    }

    @Test
    fun aColumnMappedToOneTargetIsNotOfferedToAnother() {
        dropProjectsSheet()

        // Project and client hold columns 0 and 1, so the code target is offered "none" and column 2.
        assertEquals(2, mapping(ImportTarget.PROJECT_CODE).optionTitles.size)
        interactor.columnTargetSelected(ImportTarget.PROJECT_CODE.ordinal, 1)
        assertEquals("A1", table.previewRows.first()[2])
        // With every column taken, the client code keeps only its autogenerate choice.
        assertEquals(1, mapping(ImportTarget.CLIENT_CODE).optionTitles.size)

        // Unmapping the project name leaves the mapping incomplete, so the import is disabled.
        interactor.columnTargetSelected(ImportTarget.PROJECT_NAME.ordinal, 0)
        assertFalse(importEnabled)
        assertEquals(listOf("", "Acme", "A1", "", "", ""), table.previewRows.first())
    }

    @Test
    fun filtersKeepOnlyRowsWithTheChosenValues() {
        dropProjectsSheet()

        interactor.addFilter()
        interactor.filterColumnSelected(0, 1)
        // A filter on a column with no value chosen keeps no rows.
        assertEquals(0, table.totalRowCount)
        assertFalse(importEnabled)
        assertEquals(listOf("Acme", "Globex"), filters.single().values.map { it.value })

        interactor.filterValueToggled(0, "Acme")
        assertEquals(3, table.totalRowCount)
        assertEquals(listOf("Alpha", "Gamma", ""), table.previewRows.map { it.first() })
        assertTrue(importEnabled)

        // Choosing another column starts that filter over with no values.
        interactor.filterColumnSelected(0, 0)
        assertEquals(0, table.totalRowCount)

        interactor.removeFilter(0)
        assertEquals(4, table.totalRowCount)
        assertTrue(filters.isEmpty())
    }
}
