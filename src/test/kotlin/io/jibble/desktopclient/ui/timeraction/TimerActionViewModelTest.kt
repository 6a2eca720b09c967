package io.jibble.desktopclient.ui.timeraction

import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import io.jibble.desktopclient.ui.kiosk.KioskRoute
import io.jibble.desktopclient.ui.login.LoginRoute
import io.jibble.desktopclient.utils.navigation.NavController
import java.lang.reflect.Proxy
import java.time.DayOfWeek
import java.time.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

/**
 * The timer screen's view model only turns the interactor's calls into screen state; these tests
 * drive it through its contract the way TimerActionInteractor does.
 */
class TimerActionViewModelTest {

    // The view model never calls the interactor from the contract methods tested here, so an
    // instance made without running its constructor is enough.
    private val interactor: TimerActionInteractor = run {
        val field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }
        val unsafe = field.get(null)
        unsafe.javaClass.getMethod("allocateInstance", Class::class.java)
            .invoke(unsafe, TimerActionInteractor::class.java) as TimerActionInteractor
    }
    private val navController = NavController("TimerActionScreen", mutableSetOf())
    private val viewModel = TimerActionViewModel(navController, LoginRoute(), KioskRoute(), interactor)

    private inline fun <reified T> stub(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Test
    fun aRejectedSessionOpensLoginAndKioskModeOpensTheKioskScreen() {
        viewModel.openKioskScreen()
        assertEquals("KioskScreen", navController.currentScreen.value)

        viewModel.openLoginScreen()
        assertEquals("LoginScreen", navController.currentScreen.value)
    }

    @Test
    fun theMigrationDialogGetsItsStartModeOnlyWithADelegate() {
        viewModel.showMigrationDialog(true, null, MigrationStartMode.RESUME_IMPORT)
        assertTrue(viewModel.migrationDialogVisible)
        assertNull(viewModel.migrationParametersHolder)

        val delegate = stub<MigrationDelegate>()
        viewModel.showMigrationDialog(true, delegate, MigrationStartMode.SIGNED_IN_IMPORT)
        val holder = assertNotNull(viewModel.migrationParametersHolder)
        assertSame(delegate, holder.get<MigrationDelegate>(0))
        assertEquals(MigrationStartMode.SIGNED_IN_IMPORT, holder.get<MigrationStartMode>(1))
    }

    @Test
    fun dismissedConfirmationsLeaveNoParametersBehind() {
        val ui = ActionDialogUI("title", null, "switch", "cancel")
        val delegate = stub<ActionDialogDelegate>()

        viewModel.showSwitchToKioskConfirmation("switch-to-kiosk", ui, delegate)
        assertTrue(viewModel.showSwitchToKioskConfirmation)
        assertEquals("switch-to-kiosk", viewModel.switchToKioskConfirmationParametersHolder?.get<String>(0))
        viewModel.dismissSwitchToKioskConfirmation()
        assertFalse(viewModel.showSwitchToKioskConfirmation)
        assertNull(viewModel.switchToKioskConfirmationParametersHolder)

        viewModel.showImportCancelConfirmation("cancel-import", ui, delegate)
        viewModel.dismissImportCancelConfirmation()
        assertFalse(viewModel.importCancelConfirmationVisible)
        assertNull(viewModel.importCancelConfirmationParametersHolder)
    }

    @Test
    fun theNpsScreenGetsAHolderEvenWithoutADelegate() {
        viewModel.showNpsScreen(true, null)
        assertTrue(viewModel.showNpsScreen)
        assertNotNull(viewModel.npsParametersHolder)
    }

    @Test
    fun theDatePickerGetsItsDatesInOrder() {
        val min = LocalDate.of(2024, 1, 1)
        val max = LocalDate.of(2024, 12, 31)
        val initial = LocalDate.of(2024, 6, 15)
        viewModel.showDatePickerScreen(true, min, max, DayOfWeek.MONDAY, initial, null)

        val holder = assertNotNull(viewModel.datePickerParametersHolder)
        assertEquals(min, holder.get<LocalDate>(0))
        assertEquals(max, holder.get<LocalDate>(1))
        assertEquals(DayOfWeek.MONDAY, holder.get<DayOfWeek>(2))
        assertEquals(initial, holder.get<LocalDate>(3))
    }
}
