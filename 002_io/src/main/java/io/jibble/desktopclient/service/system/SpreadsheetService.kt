/*
 * Turns a user-chosen .csv or .xlsx file into a Spreadsheet of named sheets, each with a header
 * list and rows of strings. parse checks the extension and size, then hands off to parseCsv or
 * parseXlsx. The CSV path scans characters with one shared record list and field buffer, which
 * endField and endRecord flush. The xlsx path runs parseSheet per sheet and cellText per cell.
 * Both parsers let their own Error through and turn any other exception into the generic
 * read-error Error.
 */
package io.jibble.desktopclient.service.system

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Spreadsheet
import io.jibble.desktopclient.domain.SpreadsheetSheet
import java.io.File
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.openxml4j.opc.PackageAccess
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.FormulaEvaluator
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * Reads spreadsheet-like files into a neutral [Spreadsheet] model.
 *
 *  - `.xlsx` is converted from its cell values (DataFormatter + FormulaEvaluator
 *    respect the cell's displayed value, so date-typed cells surface the
 *    spreadsheet's own string representation rather than a raw serial number).
 *  - `.csv` is converted via a small parser (quoted fields, embedded
 *    delimiters and newlines, doubled-quote escapes) so values containing commas
 *    or line breaks survive intact. It auto-detects whether `,` or `;` delimits.
 *
 * Every xlsx sheet with a non-blank header row becomes a sheet; a csv file
 * becomes a single sheet.
 */
class SpreadsheetService {

    /** Parses [file]. Throws [Error] with a user-facing message on failure. */
    fun parse(file: File): Spreadsheet {
        val name = file.name
        val isCsv = name.endsWith(".csv", ignoreCase = true)
        val isXlsx = name.endsWith(".xlsx", ignoreCase = true)
        // The extension is checked before the file is touched, so a missing .txt file gets the
        // unsupported-type message, not the read error.
        if (!isCsv && !isXlsx) throw Error(R.strings.migration_unsupported_file_error.desc().localized())

        // An empty file or one over 20971520 bytes (20 MiB) fails here without being opened.
        if (!file.exists() || file.length() == 0L || file.length() > MAX_FILE_SIZE_BYTES) {
            throw Error(R.strings.migration_file_read_error.desc().localized())
        }

        return if (isCsv) parseCsv(file) else parseXlsx(file)
    }

    private fun parseXlsx(file: File): Spreadsheet {
        return try {
            val pkg = OPCPackage.open(file, PackageAccess.READ)
            try {
                val workbook = XSSFWorkbook(pkg)
                val evaluator = workbook.creationHelper.createFormulaEvaluator()
                val formatter = DataFormatter()
                val sheets = ArrayList<SpreadsheetSheet>()
                for (i in 0 until workbook.numberOfSheets) {
                    parseSheet(workbook.getSheetAt(i), formatter, evaluator)?.let(sheets::add)
                }
                if (sheets.isEmpty()) {
                    throw Error(R.strings.migration_file_read_error.desc().localized())
                }
                Spreadsheet(file.name, sheets)
            } finally {
                // Closes the package in every case without writing anything back to the file.
                pkg.revert()
            }
        } catch (e: Error) {
            throw e
        } catch (e: Exception) {
            throw Error(R.strings.migration_file_read_error.desc().localized())
        }
    }

    private fun parseCsv(file: File): Spreadsheet {
        return try {
            // The whole file is read into memory, which the size limit in parse bounds.
            val raw = file.readText().removePrefix("\uFEFF") // strip UTF-8 BOM
            val delimiter = detectDelimiter(raw)

            val records = mutableListOf<List<String>>()
            var record = ArrayList<String>()
            val field = StringBuilder()
            var inQuotes = false
            var i = 0
            while (i < raw.length) {
                val c = raw[i]
                when {
                    inQuotes -> when {
                        // Inside quotes, a doubled quote adds one literal quote and the extra i++
                        // skips its partner, so "a""b" yields a"b.
                        c == '"' && raw.getOrNull(i + 1) == '"' -> {
                            field.append('"'); i++
                        }
                        c == '"' -> inQuotes = false
                        else -> field.append(c)
                    }
                    // A quote outside quotes only switches mode, so x"y,z"w reads as one field
                    // xy,zw.
                    c == '"' -> inQuotes = true
                    c == delimiter -> endField(record, field)
                    // A CRLF pair ends a single record; a lone CR also ends one.
                    c == '\r' -> {
                        if (raw.getOrNull(i + 1) == '\n') i++
                        endRecord(records, record, field)
                    }
                    c == '\n' -> endRecord(records, record, field)
                    else -> field.append(c)
                }
                i++
            }
            // Flushes a last line with no trailing newline; after a final newline both buffers are
            // empty, so no extra empty record is added.
            if (field.isNotEmpty() || record.isNotEmpty()) endRecord(records, record, field)

            // Trims each value and drops all-blank rows, so a line ",," disappears before the
            // header is chosen.
            val cleaned = records
                .map { row -> row.map { it.trim() } }
                .filter { row -> row.any { it.isNotBlank() } }
            val headers = cleaned.firstOrNull() ?: throw Error(R.strings.migration_file_read_error.desc().localized())
            // Each row is fitted to the header width: with 3 headers, ["x"] becomes ["x","",""]
            // and ["a","b","c","d"] loses "d".
            val rows = cleaned.drop(1).map { r -> headers.indices.map { r.getOrElse(it) { "" } } }

            Spreadsheet(
                fileName = file.name,
                sheets = listOf(SpreadsheetSheet(name = file.nameWithoutExtension, headers = headers, rows = rows)),
            )
        } catch (e: Error) {
            throw e
        } catch (e: Exception) {
            throw Error(R.strings.migration_file_read_error.desc().localized())
        }
    }

    private fun endField(record: MutableList<String>, field: StringBuilder) {
        record.add(field.toString())
        field.setLength(0)
    }

    private fun endRecord(records: MutableList<List<String>>, record: MutableList<String>, field: StringBuilder) {
        endField(record, field)
        // Stores a copy, because the same record list is cleared and reused for the next line.
        records.add(record.toList())
        record.clear()
    }

    /** Picks `;` when it splits the first non-blank line into more columns than `,`. */
    private fun detectDelimiter(raw: String): Char {
        // Counts delimiters in the raw first line, quotes included. For "a;b;c" there are 2
        // semicolons against 0 commas, so ';' wins; a tie goes to ','.
        val firstLine = raw.lineSequence().firstOrNull { it.isNotBlank() } ?: return ','
        return if (firstLine.count { it == ';' } > firstLine.count { it == ',' }) ';' else ','
    }

    private fun parseSheet(
        sheet: Sheet,
        formatter: DataFormatter,
        evaluator: FormulaEvaluator,
    ): SpreadsheetSheet? {
        // The first physical row is the header; a sheet without one is skipped, and parseXlsx
        // fails when every sheet is skipped.
        val headerRow = sheet.getRow(sheet.firstRowNum) ?: return null
        // lastCellNum is one past the last cell index and -1 for a row with no cells, which the
        // coercion turns into an empty range.
        val headers = (0 until headerRow.lastCellNum.coerceAtLeast(0))
            .map { col -> cellText(headerRow, col, formatter, evaluator) }
        if (headers.none { it.isNotBlank() }) return null

        val rows = ArrayList<List<String>>()
        // Missing rows are skipped. Cells to the right of the last header column are never read.
        for (r in (sheet.firstRowNum + 1)..sheet.lastRowNum) {
            val row = sheet.getRow(r) ?: continue
            val cells = headers.indices.map { col -> cellText(row, col, formatter, evaluator) }
            if (cells.any { it.isNotBlank() }) rows.add(cells)
        }
        return SpreadsheetSheet(sheet.sheetName, headers, rows)
    }

    private fun cellText(row: Row, columnIndex: Int, formatter: DataFormatter, evaluator: FormulaEvaluator): String {
        val cell = row.getCell(columnIndex) ?: return ""
        return try {
            formatter.formatCellValue(cell, evaluator).trim()
        } catch (e: Exception) {
            formatter.formatCellValue(cell).trim()
        }
    }

    companion object {
        /**
         * Exposes the list as a plain static field to Java callers.
         */
        @JvmField
        val SUPPORTED_EXTENSIONS: List<String> = listOf(".xlsx", ".csv")

        private const val MAX_FILE_SIZE_BYTES = 20L * 1024 * 1024
    }
}
