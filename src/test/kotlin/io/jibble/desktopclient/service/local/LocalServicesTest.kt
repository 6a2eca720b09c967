package io.jibble.desktopclient.service.local

import java.io.File
import java.net.ServerSocket
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.BeforeAll
import org.koin.core.component.getScopeName

class LocalServicesTest {
    companion object {
        private val home: String = System.getProperty("user.home")
        private val tempHome = kotlin.io.path.createTempDirectory("svc-home").toFile()

        // The app data folder (and so the log file) follows the home folder, unless
        // XDG_DATA_HOME moves it; the tests log into a throwaway one.
        @JvmStatic
        @BeforeAll
        fun useTempHome() {
            System.setProperty("user.home", tempHome.path)
        }

        @JvmStatic
        @AfterAll
        fun restoreHome() {
            System.setProperty("user.home", home)
            tempHome.deleteRecursively()
        }
    }

    private val logging = LoggingService(FileService())

    @Test
    fun `log lines go to logs app log in the app data folder with level, caller and stack trace`() {
        val log = File(logging.logFilePath)
        assumeTrue(log.startsWith(tempHome))
        assertEquals(listOf(LoggingService.LOGS_DIRECTORY_NAME, LoggingService.LOG_FILE_NAME),
            listOf(log.parentFile.name, log.name))
        val before = if (log.exists()) log.readLines().size else 0

        logging.info(getScopeName(), "first")
        logging.error(getScopeName(), "second", IllegalStateException("boom"))

        val lines = log.readLines().drop(before)
        assertTrue(lines[0].endsWith(" INFO [LocalServicesTest] first"), lines[0])
        assertTrue(lines[1].endsWith(" ERROR [LocalServicesTest] second"), lines[1])
        assertTrue(lines[2].startsWith("java.lang.IllegalStateException: boom"), lines[2])
    }

    @Test
    fun `timer ticks repeatedly on the collector's context until its job is stopped`() = runBlocking {
        val timer = TimerService()
        val names = mutableListOf<String?>()
        val job = launch(Dispatchers.Default + CoroutineName("ticker")) {
            timer.startTimer(20L).collect { names += currentCoroutineContext()[CoroutineName]?.name }
        }
        delay(150)
        timer.stopTimer(job)
        job.join()
        val ticks = names.size
        assertTrue(ticks in 2..9, "ticks: $ticks")
        assertTrue(names.all { it == "ticker" })
        delay(80)
        assertEquals(ticks, names.size)
    }

    @Test
    fun `an event sent by a second copy reaches the first one`() = runBlocking {
        val port = ServerSocket(0).use { it.localPort }
        val first = LocalEventsService(logging, port)
        val second = LocalEventsService(logging, port)
        withTimeout(5_000) {
            val received = async(Dispatchers.IO) { first.initializeReceivingEvents().first() }
            var sent = false
            while (!sent) {
                // The listener may not be bound yet on the first tries.
                sent = second.sendToOtherInstance("EventNameUnminimize")
                if (!sent) delay(20)
            }
            assertEquals("EventNameUnminimize", received.await())
        }
    }

    @Test
    fun `sending with no copy listening reports false`() = runBlocking {
        val port = ServerSocket(0).use { it.localPort }
        assertFalse(LocalEventsService(logging, port).sendToOtherInstance("EventNameUnminimize"))
    }

    @Test
    fun `off Windows there is no registry, so launch on start reads as disabled`() {
        assumeFalse(DeviceService.isWindows())
        val registry = WindowsRegistryService()
        val key = "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run"
        assertNull(registry.getValueInRegistry(key, "App"))
        assertFalse(registry.setValueInRegistry(key, "App", "/opt/app"))
        assertFalse(registry.removeValueInRegistry(key, "App"))
        assertFalse(LaunchOnOSStartServiceWindows(registry).isEnabled())
    }
}
