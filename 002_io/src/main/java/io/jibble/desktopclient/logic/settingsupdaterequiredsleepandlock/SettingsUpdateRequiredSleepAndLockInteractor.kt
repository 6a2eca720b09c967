/*
 * Shows a screen that asks the user to change sleep and lock settings that are stored as creating
 * a break, since that option can't be chosen here. loadData reads both stored options on the IO
 * dispatcher, then, back on the main dispatcher, shows only the dropdowns whose stored value is
 * CREATE_BREAK along with a matching description. It then rewrites those values to DO_NOTHING and
 * saves them right away. User picks go through the select methods, which update the fields and
 * refresh the view; save writes both fields and cancel only tells the delegate to close.
 */
package io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsUpdateRequiredSleepAndLockInteractor(
    private val devicePreferencesService: DevicePreferencesService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: SettingsUpdateRequiredSleepAndLockDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

    /**
     * Every presentation call goes through a null-safe access, so the interactor works with no
     * view attached and simply shows nothing until one is set.
     */
    var viewModel: SettingsUpdateRequiredSleepAndLockContract? = null
    private val errorBag = ErrorBag()
    /**
     * The SupervisorJob stops one failed launch from cancelling the scope, so loadData can run
     * again later. Uncaught errors go to the handler built for errorBag.
     */
    private val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())

    /**
     * Both lists stay empty until loadData has read the stored options, and the show methods check
     * for that.
     */
    private var whenDesktopSleepsOptions: List<WhenDesktopSleepsOrLocksOptions> = listOf()
    private var whenDesktopLocksOptions: List<WhenDesktopSleepsOrLocksOptions> = listOf()

    /**
     * DO_NOTHING is only a default until loadData overwrites it with the stored value.
     */
    private var selectedOptionWhenDesktopSleeps = WhenDesktopSleepsOrLocksOptions.DO_NOTHING
    private var selectedOptionWhenDesktopLocks = WhenDesktopSleepsOrLocksOptions.DO_NOTHING

    /**
     * The order of these steps matters. Visibility and the description are based on which stored
     * values are CREATE_BREAK, so they must be shown before
     * disableCreatingBreaksOnSleepOrLockScreen changes those values to DO_NOTHING. In the other
     * order both dropdowns would be hidden and the lock description would always be shown.
     */
    fun loadData() {
        scope.launch {
            loadWhenDesktopSleepsAndLocksSelectedOptions()
            presentCorrectSettingsUpdates()
            presentCorrectSettingsUpdateDescription()
            disableCreatingBreaksOnSleepOrLockScreen()
        }
    }

    private suspend fun loadWhenDesktopSleepsAndLocksSelectedOptions() {
        withContext(ioDispatcher) {
            // valueOf throws if the stored string doesn't match an enum name. Inside loadData that
            // exception reaches the scope's exception handler, and the steps after it don't run.
            selectedOptionWhenDesktopSleeps = WhenDesktopSleepsOrLocksOptions.valueOf(devicePreferencesService.loadWhenDesktopSleepsOption())
            selectedOptionWhenDesktopLocks = WhenDesktopSleepsOrLocksOptions.valueOf(devicePreferencesService.loadWhenDesktopLocksOption())
            whenDesktopLocksOptions = listOf(
                WhenDesktopSleepsOrLocksOptions.DO_NOTHING,
                WhenDesktopSleepsOrLocksOptions.CREATE_CLOCK_OUT,
                WhenDesktopSleepsOrLocksOptions.CREATE_BREAK
            )
            whenDesktopSleepsOptions = listOf(
                WhenDesktopSleepsOrLocksOptions.DO_NOTHING,
                WhenDesktopSleepsOrLocksOptions.CREATE_CLOCK_OUT,
                WhenDesktopSleepsOrLocksOptions.CREATE_BREAK
            )
        }
    }

    fun showWhenDesktopSleeps() {
        // Opening the dropdown before loadData has filled the list does nothing, because no
        // options have been shown yet.
        if (whenDesktopSleepsOptions.isEmpty()) {
            return
        }
        presentWhenDesktopSleepsOptions()
        viewModel?.showSelectWhenDesktopSleepsDropdownExpanded(true)
    }

    fun showWhenDesktopLocks() {
        if (whenDesktopLocksOptions.isEmpty()) {
            return
        }
        presentWhenDesktopLocksOptions()
        viewModel?.showSelectWhenDesktopLocksDropdownExpanded(true)
    }

    fun dismissWhenDesktopSleeps() {
        viewModel?.showSelectWhenDesktopSleepsDropdownExpanded(false)
    }

    fun dismissWhenDesktopLocks() {
        viewModel?.showSelectWhenDesktopLocksDropdownExpanded(false)
    }

    /**
     * The id must be an exact enum name, or valueOf throws to the caller. For example,
     * "CREATE_CLOCK_OUT" selects clock-out and refreshes both the option list and the label.
     * "CREATE_BREAK" returns early and leaves the previous selection in place.
     */
    fun selectWhenDesktopSleeps(id: String) {
        // Creating a break is not selectable on this screen
        if (id == "CREATE_BREAK") {
            return
        }
        selectedOptionWhenDesktopSleeps = WhenDesktopSleepsOrLocksOptions.valueOf(id)
        presentWhenDesktopSleepsOptions()
        presentSelectedOptionWhenDesktopSleeps()
    }

    fun selectWhenDesktopLocks(id: String) {
        // Creating a break is not selectable on this screen
        if (id == "CREATE_BREAK") {
            return
        }
        selectedOptionWhenDesktopLocks = WhenDesktopSleepsOrLocksOptions.valueOf(id)
        presentWhenDesktopLocksOptions()
        presentSelectedOptionWhenDesktopLocks()
    }

    /**
     * Both values are written even if only one dropdown was shown. The delegate then gets the same
     * callback that cancel sends.
     */
    fun save() {
        devicePreferencesService.saveWhenDesktopSleepsOption(selectedOptionWhenDesktopSleeps.name)
        devicePreferencesService.saveWhenDesktopLocksOption(selectedOptionWhenDesktopLocks.name)
        delegate.settingsUpdateRequiredCancelled()
    }

    fun cancel() {
        delegate.settingsUpdateRequiredCancelled()
    }

    private fun presentSelectedOptionWhenDesktopSleeps() {
        viewModel?.showWhenDesktopSleepsSelectedOption(getOptionName(selectedOptionWhenDesktopSleeps))
    }

    private fun presentSelectedOptionWhenDesktopLocks() {
        viewModel?.showWhenDesktopLocksSelectedOption(getOptionName(selectedOptionWhenDesktopLocks))
    }

    /**
     * Each option becomes an item with its enum name as id, a localized label and a selected flag.
     * CREATE_BREAK is listed but disabled and carries hover text; all other options are enabled
     * and have no hover text.
     */
    private fun presentWhenDesktopSleepsOptions() {
        viewModel?.showWhenDesktopSleepsOptions(
            whenDesktopSleepsOptions.map {
                val isCreateBreakOption = it.name == "CREATE_BREAK"
                val isEnabled = !isCreateBreakOption
                val textOnHover = if (isCreateBreakOption) {
                    R.strings.general_settings_break_disabled_hover_text.desc().localized()
                } else {
                    null
                }
                WhenDesktopSleepsOrLocksItemViewModel(
                    it.name,
                    getOptionName(it),
                    it == selectedOptionWhenDesktopSleeps,
                    isEnabled,
                    textOnHover
                )
            }
        )
    }

    private fun presentWhenDesktopLocksOptions() {
        viewModel?.showWhenDesktopLocksOptions(
            whenDesktopLocksOptions.map {
                val isCreateBreakOption = it.name == "CREATE_BREAK"
                val isEnabled = !isCreateBreakOption
                val textOnHover = if (isCreateBreakOption) {
                    R.strings.general_settings_break_disabled_hover_text.desc().localized()
                } else {
                    null
                }
                WhenDesktopSleepsOrLocksItemViewModel(
                    it.name,
                    getOptionName(it),
                    it == selectedOptionWhenDesktopLocks,
                    isEnabled,
                    textOnHover
                )
            }
        )
    }

    /**
     * The when covers all three enum values with no else branch, so adding a new option means
     * adding a label here.
     */
    private fun getOptionName(value: WhenDesktopSleepsOrLocksOptions) = when (value) {
        WhenDesktopSleepsOrLocksOptions.DO_NOTHING -> R.strings.general_settings_option_do_nothing.desc().localized()
        WhenDesktopSleepsOrLocksOptions.CREATE_BREAK -> R.strings.general_settings_option_create_break.desc().localized()
        WhenDesktopSleepsOrLocksOptions.CREATE_CLOCK_OUT -> R.strings.general_settings_option_clock_out.desc().localized()
    }

    private fun presentCorrectSettingsUpdates() {
        // A dropdown is visible only when its stored value is CREATE_BREAK. For example, if the
        // sleep value is CREATE_BREAK and the lock value is DO_NOTHING, only the sleep dropdown is
        // shown.
        viewModel?.showSelectWhenDesktopLocksDropdownVisible(selectedOptionWhenDesktopLocks == WhenDesktopSleepsOrLocksOptions.CREATE_BREAK)
        viewModel?.showSelectWhenDesktopSleepsDropdownVisible(selectedOptionWhenDesktopSleeps == WhenDesktopSleepsOrLocksOptions.CREATE_BREAK)
    }

    private fun presentCorrectSettingsUpdateDescription() {
        // Both values set to CREATE_BREAK selects the combined text, and the sleep value alone
        // selects the sleep text. Every other case, including only the lock value being
        // CREATE_BREAK, falls through to the lock text.
        if (selectedOptionWhenDesktopLocks == WhenDesktopSleepsOrLocksOptions.CREATE_BREAK && selectedOptionWhenDesktopSleeps == WhenDesktopSleepsOrLocksOptions.CREATE_BREAK) {
            viewModel?.showSettingsUpdateDescription(R.strings.settings_update_required_sleep_and_lock_both_description.desc().localized())
        } else if (selectedOptionWhenDesktopSleeps == WhenDesktopSleepsOrLocksOptions.CREATE_BREAK) {
            viewModel?.showSettingsUpdateDescription(R.strings.settings_update_required_sleep_and_lock_sleep_description.desc().localized())
        } else {
            viewModel?.showSettingsUpdateDescription(R.strings.settings_update_required_sleep_and_lock_lock_description.desc().localized())
        }
    }

    // Replaces a stored CREATE_BREAK option with DO_NOTHING and persists it
    private fun disableCreatingBreaksOnSleepOrLockScreen() {
        // Going through selectWhenDesktopLocks refreshes the options and the label as well as
        // setting the field. The save right after it stores the change at once, even if the user
        // later cancels.
        if (selectedOptionWhenDesktopLocks == WhenDesktopSleepsOrLocksOptions.CREATE_BREAK) {
            selectWhenDesktopLocks(WhenDesktopSleepsOrLocksOptions.DO_NOTHING.name)
            devicePreferencesService.saveWhenDesktopLocksOption(selectedOptionWhenDesktopLocks.name)
        }
        // This branch handles sleep the same way as the lock branch above, and it is independent
        // of it, so either value, both or neither may be rewritten.
        if (selectedOptionWhenDesktopSleeps == WhenDesktopSleepsOrLocksOptions.CREATE_BREAK) {
            selectWhenDesktopSleeps(WhenDesktopSleepsOrLocksOptions.DO_NOTHING.name)
            devicePreferencesService.saveWhenDesktopSleepsOption(selectedOptionWhenDesktopSleeps.name)
        }
    }

}
