package io.jibble.desktopclient.logic.kiosksettings

import io.jibble.desktopclient.AppWithLocalApi
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.KioskModeSettings
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI
import io.jibble.desktopclient.domain.ui.KioskModeSettingsErrorsUI
import io.jibble.desktopclient.domain.ui.KioskSettingsTab
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsContract
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsDelegate
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsInteractor
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.datasource.RemoteKioskDataSource
import io.jibble.desktopclient.service.system.CameraService
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.fail
import org.junit.jupiter.api.extension.ExtendWith

/**
 * Changes made on the kiosk settings screens. No kiosk is selected here, so nothing is stored on
 * the device or sent to the server, except in the name-save case, which sends to a stand-in server
 * on this machine.
 */
@ExtendWith(TempHome::class)
class KioskSettingsChangesTest {

    private val loggingService = LoggingService(FileService())
    private val handlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService)
    private val preferencesService = DevicePreferencesService(SafeStorageService())

    private abstract class Base : BaseViewModelContract {
        val calls = mutableListOf<String>()
        override fun showActivityIndicator(show: Boolean) = Unit
        override fun presentError(errorBag: ErrorBag) { calls += "error" }
        override fun showUnexpectedError() = Unit
        override fun showMessage(message: String) = Unit
        override fun dismissErrorMessage() = Unit
    }

    private class SettingsScreen : Base(), KioskSettingsContract {
        var kioskName: String? = null
        var basicSelected: Boolean? = null
        var nfcSelected: Boolean? = null
        var manageNfcVisible: Boolean? = null
        var picker: Pair<Boolean, KioskMemberSelectionParametersHolder?>? = null
        var members: KioskMemberSelectionUI? = null
        override fun showActiveKioskName(name: String?) = Unit
        override fun showKioskName(name: String?) { kioskName = name }
        override fun showSelectedMembers(selection: KioskMemberSelectionUI) { members = selection }
        override fun showSelectedTab(tab: KioskSettingsTab) = Unit
        override fun showBasicModeSelected(selected: Boolean) { basicSelected = selected }
        override fun showNFCModeSelected(selected: Boolean) { nfcSelected = selected }
        override fun showManageNFCTagsVisible(show: Boolean) { manageNfcVisible = show }
        override fun showMemberPicker(show: Boolean, parametersHolder: KioskMemberSelectionParametersHolder?) {
            picker = show to parametersHolder
        }
    }

    private class Kiosk : KioskSettingsDelegate, KioskModeSettingsDelegate {
        val requests: MutableList<String> = CopyOnWriteArrayList()
        override fun switchToPersonalModeRequested() { requests += "personal" }
        override fun changeKioskRequested() { requests += "changeKiosk" }
        override fun changePinRequested() { requests += "changePin" }
        override fun modeSettingsRequested(mode: KioskClockMode) { requests += "modeSettings:$mode" }
        override fun manageNFCTagsRequested(kioskId: String) { requests += "nfcTags:$kioskId" }
        override fun kioskNameUpdated(name: String) { requests += "name:$name" }
        override fun kioskMembersUpdated(hasMembers: Boolean) { requests += "members:$hasMembers" }
        override fun settingsDismissed() { requests += "dismissed" }
        override fun logOut() { requests += "logOut" }
        override fun modeSettingsDismissed() { requests += "modeSettingsDismissed" }
    }

    private class ModeScreen : Base(), KioskModeSettingsContract {
        var title: String? = null
        var settings: KioskModeSettings? = null
        var errors = KioskModeSettingsErrorsUI()
        var verificationVisible: Boolean? = null
        override fun showTitle(title: String) { this.title = title }
        override fun showSettings(settings: KioskModeSettings) { this.settings = settings }
        override fun showErrors(errors: KioskModeSettingsErrorsUI) { this.errors = errors }
        override fun showVerificationSectionVisible(show: Boolean) { verificationVisible = show }
        override fun showSelfieCheckInProgressVisible(show: Boolean) = Unit
        override fun showNoCameraPopup(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) = Unit
        override fun dismissNoCameraPopup() = Unit
        override fun showModeInfoDialog(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) = Unit
        override fun dismissModeInfoDialog() = Unit
    }

    private val kiosk = Kiosk()

    private fun settingsScreen(screen: SettingsScreen) = KioskSettingsInteractor(
        kioskRepository = unreachedCollaborator<KioskRepository>(),
        personRepository = unreachedCollaborator<PersonRepository>(),
        coroutineExceptionHandlerProvider = handlerProvider,
        urlHelper = unreachedCollaborator<UrlHelper>(),
        preferencesService = preferencesService,
        delegate = kiosk,
        kioskId = null,
        kioskName = "Front desk",
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also {
        it.viewModel = screen
        it.loadData()
    }

    private fun modeScreen(screen: ModeScreen, mode: KioskClockMode) = KioskModeSettingsInteractor(
        preferencesService = preferencesService,
        cameraService = unreachedCollaborator<CameraService>(),
        coroutineExceptionHandlerProvider = handlerProvider,
        delegate = kiosk,
        kioskId = null,
        mode = mode,
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also {
        it.viewModel = screen
        it.loadData()
    }

    @Test
    fun `switching the kiosk to NFC badges shows the tag management`() {
        val screen = SettingsScreen()
        val interactor = settingsScreen(screen)
        assertEquals("Front desk", screen.kioskName)
        assertEquals(true, screen.basicSelected)
        assertEquals(false, screen.manageNfcVisible)

        interactor.selectNFCMode()
        assertEquals(false, screen.basicSelected)
        assertEquals(true, screen.nfcSelected)
        assertEquals(true, screen.manageNfcVisible)

        interactor.selectBasicMode()
        assertEquals(true, screen.basicSelected)
        assertEquals(false, screen.manageNfcVisible)
    }

    @Test
    fun `settings actions are passed to the kiosk`() {
        val interactor = settingsScreen(SettingsScreen())

        interactor.openBasicModeSettings()
        interactor.openNFCModeSettings()
        // Tags belong to a kiosk, so without one there is nothing to manage.
        interactor.manageNFCTags()
        interactor.changePin()
        interactor.changeKiosk()
        interactor.switchToPersonalMode()
        interactor.dismiss()
        interactor.logOut()

        assertEquals(
            listOf("modeSettings:BASIC", "modeSettings:NFC", "changePin", "changeKiosk", "personal", "dismissed", "logOut"),
            kiosk.requests,
        )
    }

    @Test
    fun `picked members are shown and the picker closes`() {
        val screen = SettingsScreen()
        val interactor = settingsScreen(screen)

        interactor.openMemberPicker()
        assertEquals(true, screen.picker?.first)
        assertEquals(interactor, screen.picker?.second?.delegate)

        interactor.membersSelected(listOf(Person(uuid = "p-1", name = "Ada Lovelace")), emptyList())

        assertEquals(false, screen.picker?.first)
        assertNull(screen.picker?.second)
        assertEquals(listOf("p-1"), screen.members?.people?.map { it.id })
        assertEquals(emptyList(), screen.calls)
    }

    @Test
    fun `the mode screen names its mode and hides verification for NFC`() {
        val basic = ModeScreen()
        modeScreen(basic, KioskClockMode.BASIC)
        val nfc = ModeScreen()
        modeScreen(nfc, KioskClockMode.NFC).back()

        assertEquals(true, basic.verificationVisible)
        assertEquals(false, nfc.verificationVisible)
        assertNotNull(basic.title)
        assertEquals(false, basic.title == nfc.title)
        assertEquals(listOf("modeSettingsDismissed"), kiosk.requests)
    }

    @Test
    fun `activities and projects can only be required while entries are confirmed`() {
        val screen = ModeScreen()
        val interactor = modeScreen(screen, KioskClockMode.BASIC)

        interactor.toggleRequireActivities()
        assertEquals(false, screen.settings?.requireActivities)
        assertNotNull(screen.errors.requireActivities)

        interactor.toggleConfirmTimeEntry()
        assertEquals(KioskModeSettingsErrorsUI(), screen.errors)
        interactor.toggleRequireActivities()
        interactor.toggleRequireProjects()
        assertEquals(true, screen.settings?.requireActivities)
        assertEquals(true, screen.settings?.requireProjects)

        // Confirmation stays on while anything is still required.
        interactor.toggleConfirmTimeEntry()
        assertEquals(true, screen.settings?.confirmTimeEntry)
        assertNotNull(screen.errors.confirmTimeEntry)
        interactor.toggleRequireActivities()
        assertNotNull(screen.errors.confirmTimeEntry)
        interactor.toggleRequireProjects()
        assertNull(screen.errors.confirmTimeEntry)

        interactor.toggleConfirmTimeEntry()
        assertEquals(KioskModeSettings(), screen.settings)
    }

    @Test
    fun `plain switches flip and are shown`() {
        val screen = ModeScreen()
        val interactor = modeScreen(screen, KioskClockMode.BASIC)

        interactor.togglePinVerification()
        interactor.toggleBreaks()
        interactor.toggleSwitchActivity()

        assertEquals(KioskModeSettings(pinVerification = true, breaksEnabled = false, switchActivity = false), screen.settings)
    }

    @Test
    fun `a kiosk name that fails to save doesn't stop later names from being saved`() {
        AppWithLocalApi("p-admin") { "{}" }.use { app ->
            // The first request fails for lack of connection, later ones reach the server.
            val sent = AtomicInteger()
            app.koin.get<KtorProvider>().apiService.plugin(HttpSend).intercept { request ->
                if (sent.getAndIncrement() == 0) throw JibbleError.ConnectionError
                execute(request)
            }
            val interactor = KioskSettingsInteractor(
                kioskRepository = KioskRepository(app.koin.get<RemoteKioskDataSource>(), unreachedCollaborator()),
                personRepository = unreachedCollaborator<PersonRepository>(),
                coroutineExceptionHandlerProvider = handlerProvider,
                urlHelper = unreachedCollaborator<UrlHelper>(),
                preferencesService = preferencesService,
                delegate = kiosk,
                kioskId = "k1",
                kioskName = "Front desk",
                ioDispatcher = Dispatchers.Unconfined,
                mainDispatcher = Dispatchers.Unconfined,
            )

            interactor.changeKioskName("Lobby")
            await("the first save") { sent.get() == 1 }
            interactor.changeKioskName("Reception")
            await("the second name to be saved") { "name:Reception" in kiosk.requests }
            assertEquals(listOf("PATCH /v1/Kiosks/k1"), app.requests.map { it.first })
        }
    }

    @AfterTest
    fun signOut() {
        SafeStorageService().clearSession()
    }

    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > until) fail("timed out waiting for $what; kiosk heard: ${kiosk.requests}")
            Thread.sleep(20)
        }
    }
}
