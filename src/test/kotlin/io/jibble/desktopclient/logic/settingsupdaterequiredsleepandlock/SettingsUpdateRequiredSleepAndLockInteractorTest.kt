package io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.extension.ExtendWith

/**
 * The startup screen that asks again for the sleep/lock action once creating a break is no longer
 * possible: a stored CREATE_BREAK is dropped at once, and CREATE_BREAK can't be picked again.
 */
@ExtendWith(TempHome::class)
class SettingsUpdateRequiredSleepAndLockInteractorTest {
    private val preferences = DevicePreferencesService(SafeStorageService())
    private var cancelled = 0
    private val shown = mutableMapOf<String, Any?>()
    private val presenter = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(SettingsUpdateRequiredSleepAndLockContract::class.java),
    ) { _, method, args -> shown[method.name] = args?.singleOrNull(); null } as SettingsUpdateRequiredSleepAndLockContract

    private val interactor = SettingsUpdateRequiredSleepAndLockInteractor(
        preferences,
        CoroutineExceptionHandlerProvider(CrashAnalyticsService(), LoggingService(FileService())),
        object : SettingsUpdateRequiredSleepAndLockDelegate {
            override fun settingsUpdateRequiredCancelled() {
                cancelled++
            }
        },
        Dispatchers.Unconfined,
        Dispatchers.Unconfined,
    ).also { it.viewModel = presenter }

    @AfterEach
    fun clearPreferences() = preferences.clear()

    private fun text(resource: dev.icerock.moko.resources.StringResource) = resource.desc().localized()

    @Test
    fun `a stored break on lock is shown, explained and replaced with do nothing`() {
        preferences.saveWhenDesktopLocksOption("CREATE_BREAK")
        preferences.saveWhenDesktopSleepsOption("CREATE_CLOCK_OUT")

        interactor.loadData()

        assertEquals(true, shown["showSelectWhenDesktopLocksDropdownVisible"])
        assertEquals(false, shown["showSelectWhenDesktopSleepsDropdownVisible"])
        assertEquals(text(R.strings.settings_update_required_sleep_and_lock_lock_description), shown["showSettingsUpdateDescription"])
        assertEquals("DO_NOTHING", preferences.loadWhenDesktopLocksOption())
        assertEquals("CREATE_CLOCK_OUT", preferences.loadWhenDesktopSleepsOption())
        assertEquals(text(R.strings.general_settings_option_do_nothing), shown["showWhenDesktopLocksSelectedOption"])
    }

    @Test
    fun `the description names sleep, or both, by what was stored`() {
        preferences.saveWhenDesktopSleepsOption("CREATE_BREAK")
        interactor.loadData()
        assertEquals(text(R.strings.settings_update_required_sleep_and_lock_sleep_description), shown["showSettingsUpdateDescription"])

        preferences.saveWhenDesktopSleepsOption("CREATE_BREAK")
        preferences.saveWhenDesktopLocksOption("CREATE_BREAK")
        interactor.loadData()
        assertEquals(text(R.strings.settings_update_required_sleep_and_lock_both_description), shown["showSettingsUpdateDescription"])
    }

    @Test
    fun `creating a break is listed disabled and can't be picked, other choices are saved`() {
        preferences.saveWhenDesktopSleepsOption("CREATE_BREAK")
        interactor.loadData()

        interactor.showWhenDesktopSleeps()
        @Suppress("UNCHECKED_CAST")
        val options = shown["showWhenDesktopSleepsOptions"] as List<WhenDesktopSleepsOrLocksItemViewModel>
        val breakOption = options.single { it.id == "CREATE_BREAK" }
        assertTrue(!breakOption.isEnabled && breakOption.textOnHover != null)
        assertEquals(true, shown["showSelectWhenDesktopSleepsDropdownExpanded"])

        interactor.selectWhenDesktopSleeps("CREATE_BREAK")
        interactor.selectWhenDesktopLocks("CREATE_CLOCK_OUT")
        interactor.save()

        assertEquals("DO_NOTHING", preferences.loadWhenDesktopSleepsOption())
        assertEquals("CREATE_CLOCK_OUT", preferences.loadWhenDesktopLocksOption())
        assertEquals(1, cancelled)
    }
}
