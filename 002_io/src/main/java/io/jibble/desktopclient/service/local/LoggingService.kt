package io.jibble.desktopclient.service.local

import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import org.koin.core.qualifier.TypeQualifier

/**
 * Appends timestamped lines to the app's log file, `logs/app.log` in the app data folder
 * (FileService.generatePath), which the developer-logs button of the Privacy settings opens, and
 * echoes them to the console.
 */
class LoggingService(private val fileService: FileService) {
    val logFilePath: String by lazy { FileService.generatePath(LOG_FILE_NAME, LOGS_DIRECTORY_NAME) }

    /** [tag] is the caller's getScopeName(); its simple class name heads the line. */
    fun info(tag: TypeQualifier, message: String) = write("INFO", tag, message, null)

    fun error(tag: TypeQualifier, message: String, throwable: Throwable? = null) = write("ERROR", tag, message, throwable)

    @Synchronized
    private fun write(level: String, tag: TypeQualifier, message: String, throwable: Throwable?) {
        val line = "${LocalDateTime.now()} $level [${tag.value.substringAfterLast('.')}] $message" +
            (throwable?.let { "\n" + it.stackTraceToString() } ?: "")
        if (level == "ERROR") System.err.println(line) else println(line)
        try {
            File(logFilePath).appendText(line + "\n")
        } catch (_: IOException) {
            // A log line that cannot be written is dropped; logging never fails its caller.
        }
    }

    companion object {
        const val LOGS_DIRECTORY_NAME = "logs"
        const val LOG_FILE_NAME = "app.log"
    }
}
