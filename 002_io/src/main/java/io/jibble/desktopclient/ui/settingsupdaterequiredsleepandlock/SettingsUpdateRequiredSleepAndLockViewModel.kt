/*
 * Backs a screen that chooses what happens when the desktop sleeps and when it locks, keeping one
 * dropdown's state for each event, plus save and cancel. User actions are forwarded to
 * SettingsUpdateRequiredSleepAndLockInteractor. The interactor answers through the
 * SettingsUpdateRequiredSleepAndLockContract overrides, which are the only code that assigns the
 * private-set fields, so composables observe each change. Until the interactor calls back, the
 * lists are empty, the texts are blank and both dropdowns are hidden and collapsed.
 */
package io.jibble.desktopclient.ui.settingsupdaterequiredsleepandlock

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockContract
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockInteractor

class SettingsUpdateRequiredSleepAndLockViewModel(
    private val interactor: SettingsUpdateRequiredSleepAndLockInteractor
) : BaseViewModel(), SettingsUpdateRequiredSleepAndLockContract {

    var whenDesktopSleepsOptions by mutableStateOf(emptyList<WhenDesktopSleepsOrLocksItemViewModel>())
        private set
    var whenDesktopLocksOptions by mutableStateOf(emptyList<WhenDesktopSleepsOrLocksItemViewModel>())
        private set
    /**
     * Set only by the interactor's callback. Picking an option in the UI sends an option id to the
     * interactor, and this value changes only if the interactor reports back.
     */
    var selectedOptionsWhenDesktopSleeps by mutableStateOf("")
        private set
    var selectedOptionsWhenDesktopLocks by mutableStateOf("")
        private set
    /**
     * Expanded and visible are independent flags set by separate callbacks, so any combination of
     * the two can occur.
     */
    var selectWhenDesktopSleepsDropdownExpanded by mutableStateOf(false)
        private set
    var selectWhenDesktopLocksDropdownExpanded by mutableStateOf(false)
        private set
    var selectWhenDesktopSleepsDropdownVisible by mutableStateOf(false)
        private set
    var selectWhenDesktopLocksDropdownVisible by mutableStateOf(false)
        private set
    var settingsUpdateDescription by mutableStateOf("")
        private set

    fun loadData() = interactor.loadData()

    fun save() = interactor.save()

    fun cancel() = interactor.cancel()

    fun showWhenDesktopSleeps() = interactor.showWhenDesktopSleeps()

    fun showWhenDesktopLocks() = interactor.showWhenDesktopLocks()

    fun dismissWhenDesktopSleeps() = interactor.dismissWhenDesktopSleeps()

    fun dismissWhenDesktopLocks() = interactor.dismissWhenDesktopLocks()

    /**
     * The id is forwarded unchecked; nothing here tests that it belongs to an entry in
     * whenDesktopSleepsOptions.
     */
    fun selectWhenDesktopSleeps(selectedOptionId: String) = interactor.selectWhenDesktopSleeps(selectedOptionId)

    fun selectWhenDesktopLocks(selectedOptionId: String) = interactor.selectWhenDesktopLocks(selectedOptionId)

    override fun showSettingsUpdateDescription(text: String) {
        settingsUpdateDescription = text
    }

    override fun showSelectWhenDesktopSleepsDropdownExpanded(show: Boolean) {
        selectWhenDesktopSleepsDropdownExpanded = show
    }

    override fun showSelectWhenDesktopSleepsDropdownVisible(show: Boolean) {
        selectWhenDesktopSleepsDropdownVisible = show
    }

    override fun showSelectWhenDesktopLocksDropdownExpanded(show: Boolean) {
        selectWhenDesktopLocksDropdownExpanded = show
    }

    override fun showSelectWhenDesktopLocksDropdownVisible(show: Boolean) {
        selectWhenDesktopLocksDropdownVisible = show
    }

    /**
     * The list is replaced as a whole. Passing a list equal to the current one causes no
     * recomposition, and later changes made inside a mutable list passed here are not observed.
     */
    override fun showWhenDesktopSleepsOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>) {
        whenDesktopSleepsOptions = options
    }

    override fun showWhenDesktopLocksOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>) {
        whenDesktopLocksOptions = options
    }

    override fun showWhenDesktopSleepsSelectedOption(selectedOption: String) {
        selectedOptionsWhenDesktopSleeps = selectedOption
    }

    override fun showWhenDesktopLocksSelectedOption(selectedOption: String) {
        selectedOptionsWhenDesktopLocks = selectedOption
    }

}
