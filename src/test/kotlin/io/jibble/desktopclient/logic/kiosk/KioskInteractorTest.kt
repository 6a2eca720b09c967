package io.jibble.desktopclient.logic.kiosk

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.AppWithLocalApi
import io.jibble.desktopclient.R
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.editpin.EditPinDelegate
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeDelegate
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeInteractor
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsDelegate
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsDelegate
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsInteractor
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.ImageUploadRepository
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.system.CameraService
import io.jibble.desktopclient.ui.kiosksettings.KioskSettingsViewModel
import io.jibble.desktopclient.usecase.RecordKioskTimeEntryUseCase
import io.jibble.desktopclient.usecase.SwitchAppModeUseCase
import io.jibble.desktopclient.usecase.VersionUpdateUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.parameter.ParametersHolder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame
import kotlin.test.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith

/**
 * The kiosk screen's routing of a member's clock action and of the screens opened from it. No
 * kiosk is selected on this device, so the clock mode is the people list and no PIN is asked.
 */
@ExtendWith(TempHome::class)
class KioskInteractorTest {

    private class Screen : KioskContract {
        val calls: MutableList<String> = CopyOnWriteArrayList()
        var clockActionHolder: ParametersHolder? = null
        var toast: Pair<String, Boolean>? = null
        override fun showDate(date: String) = Unit
        override fun showTime(time: String) = Unit
        override fun showKioskName(name: String?) { calls += "kioskName:$name" }
        override fun showNFCLandingScreen() { calls += "nfcScreen" }
        override fun showPeopleListScreen() { calls += "peopleListScreen" }
        override fun showLoadingScreen() { calls += "loading" }
        override fun showOverlayVisible(show: Boolean) { calls += "overlay:$show" }
        override fun showClockActionDialog(holder: ParametersHolder) {
            clockActionHolder = holder
            calls += "clockAction"
        }
        override fun dismissClockActionDialog() { calls += "dismissClockAction" }
        override fun showTimeEntryDetailsScreen(holder: TimeEntryDetailsParametersHolder) { calls += "details" }
        override fun dismissTimeEntryDetailsScreen() { calls += "dismissDetails" }
        override fun showClockActionToast(message: String, isClockOut: Boolean) {
            toast = message to isClockOut
            calls += "toast"
        }
        override fun dismissClockActionToast() { calls += "dismissToast" }
        override fun showPinVerificationScreen(
            expectedPin: String,
            personId: String,
            screenId: String,
            forgotPinVisible: Boolean,
            delegate: PinDelegate,
        ) { calls += "pin:$personId" }
        override fun dismissPinVerificationScreen() { calls += "dismissPin" }
        override fun showRecoverPinScreen(holder: RecoverPinParametersHolder) { calls += "recoverPin" }
        override fun dismissRecoverPinScreen() { calls += "dismissRecoverPin" }
        override fun showSettingsScreen(kioskId: String?, kioskName: String?, delegate: KioskSettingsDelegate) {
            calls += "settings"
        }
        override fun dismissSettingsScreen() { calls += "dismissSettings" }
        override fun showModeSettingsScreen(kioskId: String?, mode: KioskClockMode, delegate: KioskModeSettingsDelegate) {
            calls += "modeSettings:$mode"
        }
        override fun dismissModeSettingsScreen() { calls += "dismissModeSettings" }
        override fun showBasicModeSettingsScreen(kioskId: String?, delegate: KioskBasicModeDelegate) { calls += "basicModeSettings" }
        override fun dismissBasicModeSettingsScreen() { calls += "dismissBasicModeSettings" }
        override fun showNFCTagsScreen(kioskId: String, delegate: KioskNFCTagsDelegate) { calls += "nfcTags:$kioskId" }
        override fun dismissNFCTagsScreen() { calls += "dismissNfcTags" }
        override fun showEditPinScreen(personId: String, delegate: EditPinDelegate) { calls += "editPin" }
        override fun dismissEditPinScreen() { calls += "dismissEditPin" }
        override fun showKioskSelectionScreen(delegate: KioskSelectionDelegate) { calls += "kioskSelection" }
        override fun dismissKioskSelectionScreen() { calls += "dismissKioskSelection" }
        override fun showCreateKioskScreen(delegate: CreateKioskDelegate) { calls += "createKiosk" }
        override fun dismissCreateKioskScreen() { calls += "dismissCreateKiosk" }
        override fun showChangeKioskConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) {
            calls += "changeKioskConfirmation:$dialogId"
        }
        override fun dismissChangeKioskConfirmation() { calls += "dismissChangeKioskConfirmation" }
        override fun showVersionUpdateDialog(show: Boolean, delegate: VersionUpdateDialogDelegate?) { calls += "versionUpdate:$show" }
        override fun navigateBack() { calls += "back" }
        override fun openLoginScreen() { calls += "login" }
        override fun showActivityIndicator(show: Boolean) = Unit
        override fun presentError(errorBag: ErrorBag) { calls += "error" }
        override fun showUnexpectedError() { calls += "unexpectedError" }
        override fun showMessage(message: String) = Unit
        override fun dismissErrorMessage() = Unit
    }

    private class PeopleList : KioskModeInteractor {
        override val clockMode = KioskClockMode.BASIC
        var kiosk: KioskModeDelegate? = null
        val overlay = mutableListOf<Boolean>()
        val applied = mutableListOf<TimeEntry>()
        val updates = mutableListOf<Boolean>()
        override fun setDelegate(delegate: KioskModeDelegate?) { kiosk = delegate }
        override fun kioskUpdated(hasMembers: Boolean) { updates += hasMembers }
        override fun applyClockAction(timeEntry: TimeEntry) { applied += timeEntry }
        override fun overlayVisibilityChanged(visible: Boolean) { overlay += visible }
    }

    private class PubSub : PubSubServiceContract {
        val subscriptions = mutableMapOf<PubSubNotification, PubSubDelegate>()
        override fun subscribe(notification: PubSubNotification, delegate: PubSubDelegate) {
            subscriptions[notification] = delegate
        }
        override fun publish(notification: PubSubNotification, attachment: Any?) {
            subscriptions[notification]?.notificationPublished(notification, attachment)
        }
    }

    private val loggingService = LoggingService(FileService())
    private val handlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService)
    private val preferencesService = DevicePreferencesService(SafeStorageService())
    private val screen = Screen()
    private val peopleList = PeopleList()
    private val pubSub = PubSub()

    // Everything behind the server is unreached; recording an entry fails as it would offline.
    private val interactor = KioskInteractor(
        kioskRepository = unreachedCollaborator<KioskRepository>(),
        personRepository = unreachedCollaborator<PersonRepository>(),
        userRepository = unreachedCollaborator<UserRepository>(),
        dateTimeFormatService = unreachedCollaborator<DateTimeFormatService>(),
        systemTimeService = unreachedCollaborator<SystemTimeService>(),
        timerService = TimerService(),
        loggingService = loggingService,
        pubSubServiceContract = pubSub,
        devicePreferencesService = preferencesService,
        switchAppModeUseCase = unreachedCollaborator<SwitchAppModeUseCase>(),
        analyticsService = unreachedCollaborator<AnalyticsService>(),
        coroutineExceptionHandlerProvider = handlerProvider,
        kioskModeInteractors = listOf(peopleList),
        breakRepository = unreachedCollaborator<BreakRepository>(),
        recordKioskTimeEntryUseCase = unreachedCollaborator<RecordKioskTimeEntryUseCase>(),
        imageUploadRepository = unreachedCollaborator<ImageUploadRepository>(),
        versionUpdateUseCase = unreachedCollaborator<VersionUpdateUseCase>(),
        safeStorageService = SafeStorageService(),
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also { it.viewModel = screen }

    private val ada = Person(uuid = "p-ada", name = "Ada Lovelace")

    private fun awaitCall(name: String) = runBlocking {
        withTimeout(5_000) { while (name !in screen.calls) delay(10) }
    }

    @Test
    fun `a member picked from the list gets the clock action dialog over a scrim`() {
        peopleList.kiosk!!.kioskPersonSelected(ada)

        assertEquals(listOf("overlay:true", "clockAction"), screen.calls)
        assertEquals(listOf(true), peopleList.overlay)
        assertSame(ada, screen.clockActionHolder?.get<Person>(0))
        assertSame(interactor, screen.clockActionHolder?.get<Any>(1))
    }

    @Test
    fun `taps on other members are ignored while the dialog is open`() {
        peopleList.kiosk!!.kioskPersonSelected(ada)
        peopleList.kiosk!!.kioskPersonSelected(Person(uuid = "p-alan", name = "Alan Turing"))

        assertEquals(1, screen.calls.count { it == "clockAction" })
    }

    @Test
    fun `backing out of the dialog removes the scrim and frees the list`() {
        peopleList.kiosk!!.kioskPersonSelected(ada)
        interactor.actionSelectionCancelled(ada.uuid)
        peopleList.kiosk!!.kioskPersonSelected(ada)

        assertEquals(
            listOf("overlay:true", "clockAction", "dismissClockAction", "overlay:false", "overlay:true", "clockAction"),
            screen.calls,
        )
        assertEquals(listOf(true, false, true), peopleList.overlay)
    }

    @Test
    fun `a clock action that can't be recorded shows an error and no toast`() {
        peopleList.kiosk!!.kioskPersonSelected(ada)
        screen.calls.clear()

        interactor.actionSelected(ada.uuid, TimeEntry.CLOCK_IN, null)
        awaitCall("unexpectedError")

        assertEquals(listOf("dismissClockAction", "overlay:false", "unexpectedError"), screen.calls)
        assertEquals(emptyList(), peopleList.applied)
    }

    @Test
    fun `a recorded clock out updates the list and shows a toast that goes away`() {
        val entry = TimeEntry(ada, TimeEntry.CLOCK_OUT)

        interactor.clockActionPerformed(entry)

        assertEquals(listOf(entry), peopleList.applied)
        assertEquals(true, screen.toast?.second)
        awaitCall("dismissToast")
    }

    @Test
    fun `the toast after an end of break names it, though the saved entry reads as a clock-in`() {
        // The app data folder follows XDG_DATA_HOME when it is set, outside the throwaway home.
        assumeTrue(System.getenv("XDG_DATA_HOME") == null)
        // The API gives an end of break back as type "In", as it does a clock-in.
        AppWithLocalApi(ada.uuid) {
            """{"id":"e1","personId":"p-ada","type":"In","isAutomatic":false,"isOffline":false,"isUnusual":false}"""
        }.use { app ->
            val kiosk = app.koin.get<KioskInteractor>().also { it.viewModel = screen }
            kiosk.kioskPersonSelected(ada)
            kiosk.actionSelected(ada.uuid, TimeEntry.END_BREAK, null)
            awaitCall("toast")

            assertEquals(R.strings.kiosk_clock_action_toast_end_break.desc().localized(), screen.toast?.first)
        }
    }

    @Test
    fun `settings open without a PIN when no admin is known, and mode settings follow the choice`() {
        interactor.openSettings()
        interactor.modeSettingsRequested(KioskClockMode.NFC)
        interactor.modeSettingsDismissed()
        interactor.manageNFCTagsRequested("kiosk-1")
        interactor.nfcTagsScreenBackPressed()

        assertEquals(
            listOf("settings", "modeSettings:NFC", "dismissModeSettings", "nfcTags:kiosk-1", "dismissNfcTags"),
            screen.calls,
        )
    }

    @Test
    fun `the mode rows of kiosk settings open the NFC mode settings and the basic-mode screen`() {
        val settingsInteractor = KioskSettingsInteractor(
            kioskRepository = unreachedCollaborator<KioskRepository>(),
            personRepository = unreachedCollaborator<PersonRepository>(),
            coroutineExceptionHandlerProvider = handlerProvider,
            urlHelper = unreachedCollaborator<UrlHelper>(),
            preferencesService = preferencesService,
            delegate = interactor,
            kioskId = null,
            kioskName = "Front door",
            ioDispatcher = Dispatchers.Unconfined,
            mainDispatcher = Dispatchers.Unconfined,
        )
        val settings = KioskSettingsViewModel(settingsInteractor).also { settingsInteractor.viewModel = it }
        settings.loadData()

        settings.onNFCModeSelected()
        settings.onNFCModeSettingsClicked()
        assertTrue(settings.isNFCModeSelected && settings.manageNFCTagsVisible)
        settings.onBasicModeSelected()
        settings.onBasicModeSettingsClicked()
        KioskBasicModeInteractor(
            preferencesService = preferencesService,
            cameraService = unreachedCollaborator<CameraService>(),
            coroutineExceptionHandlerProvider = handlerProvider,
            delegate = interactor,
            kioskId = null,
            ioDispatcher = Dispatchers.Unconfined,
            mainDispatcher = Dispatchers.Unconfined,
        ).back()

        assertEquals(listOf("modeSettings:NFC", "basicModeSettings", "dismissBasicModeSettings"), screen.calls)
    }

    @Test
    fun `changing the kiosk asks first and then offers the kiosk list`() {
        interactor.changeKioskRequested()
        val dialogId = screen.calls.single().substringAfter(":")

        interactor.cancel(dialogId)
        interactor.changeKioskRequested()
        interactor.performAction(dialogId)

        assertEquals(
            listOf(
                "changeKioskConfirmation:$dialogId", "dismissChangeKioskConfirmation",
                "changeKioskConfirmation:$dialogId", "dismissChangeKioskConfirmation", "dismissSettings", "kioskSelection",
            ),
            screen.calls,
        )
    }

    @Test
    fun `creating a kiosk closes the kiosk list, which comes back when creating is cancelled`() {
        interactor.createKiosk()
        interactor.createKioskCancelled()

        assertEquals(listOf("dismissKioskSelection", "createKiosk", "dismissCreateKiosk", "kioskSelection"), screen.calls)
    }

    @Test
    fun `the tray's switch to personal mode asks for the admin PIN, as the settings do`() {
        // The admin can't be reloaded from the server here, so the PIN known on this device is asked.
        interactor.adminPerson = Person(uuid = "p-admin", name = "Olivia Owner").apply { pinCode = "1111" }

        pubSub.publish(PubSubNotification.TraySwitchToPersonalMode, null)
        interactor.openSettings()

        assertEquals(listOf("pin:p-admin", "pin:p-admin"), screen.calls)
    }

    @Test
    fun `the tray opens the kiosk settings`() {
        pubSub.publish(PubSubNotification.TrayOpenKioskSettings, null)

        assertTrue("settings" in screen.calls)
    }
}
