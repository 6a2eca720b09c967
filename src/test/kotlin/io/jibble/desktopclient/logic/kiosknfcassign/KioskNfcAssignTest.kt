package io.jibble.desktopclient.logic.kiosknfcassign

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import io.jibble.desktopclient.domain.AssignMode
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.ui.kiosknfcassign.KioskNFCAssignContentKeyHandler
import io.jibble.desktopclient.ui.kiosknfcassign.KioskNFCAssignViewModel
import io.jibble.desktopclient.usecase.UpdateNfcTokensUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * The assign screen of Manage NFC tags, as its view hands it the keys of a keyboard-wedge reader.
 */
class KioskNfcAssignTest {

    /** The save goes out to the server; here it is held, so the screen stays busy with it. */
    private class HeldServerCalls : CoroutineDispatcher() {
        val held = mutableListOf<Runnable>()
        override fun dispatch(context: CoroutineContext, block: Runnable) { held += block }
    }

    private class Tags : KioskNFCAssignDelegate {
        val calls = mutableListOf<String>()
        override fun tagAssigned(personId: String) { calls += "assigned:$personId" }
        override fun assignDialogClosed() { calls += "closed" }
    }

    @OptIn(InternalComposeUiApi::class)
    private fun keyDown(key: Key, char: Char) = KeyEvent(key, KeyEventType.KeyDown, char.code)

    @Test
    fun `a badge read on the assign screen is saved for the member shown, and Escape closes it`() {
        val loggingService = LoggingService(FileService())
        val server = HeldServerCalls()
        val tags = Tags()
        val interactor = KioskNFCAssignInteractor(
            updateNfcTokensUseCase = unreachedCollaborator<UpdateNfcTokensUseCase>(),
            analyticsService = unreachedCollaborator<AnalyticsService>(),
            urlHelper = unreachedCollaborator<UrlHelper>(),
            coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
            delegate = tags,
            kioskId = "kiosk-1",
            queue = listOf(KioskPerson(uuid = "p-sam", name = "Sam South", pinCode = "", nfcToken = emptyList())),
            mode = AssignMode.ADD,
            ioDispatcher = server,
            mainDispatcher = Dispatchers.Unconfined,
        )
        val screen = KioskNFCAssignViewModel(interactor).also { interactor.viewModel = it }
        screen.loadData()
        val keys = KioskNFCAssignContentKeyHandler(screen)

        "04C0FFEE99".forEach { assertTrue(keys(keyDown(Key.A, it))) }
        assertTrue(server.held.isEmpty())
        keys(keyDown(Key.Enter, '\n'))

        assertEquals("Sam South", screen.person?.name)
        assertTrue(screen.activityIndicatorVisible)
        assertEquals(1, server.held.size)
        assertFalse(screen.successVisible)
        keys(keyDown(Key.Escape, '\u001b'))
        assertEquals(listOf("closed"), tags.calls)
    }
}
