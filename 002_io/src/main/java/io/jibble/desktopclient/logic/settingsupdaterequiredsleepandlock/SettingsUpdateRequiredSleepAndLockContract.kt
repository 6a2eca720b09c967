/*
 * Declares the display callbacks for a settings-update screen. These cover the option lists and
 * selected values for the sleep case and the lock case, the expanded and visible flags for each
 * dropdown, and a description text.
 */
package io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock

import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel

interface SettingsUpdateRequiredSleepAndLockContract {

    fun showWhenDesktopSleepsOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>)

    fun showWhenDesktopSleepsSelectedOption(selectedOption: String)

    fun showWhenDesktopLocksOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>)

    fun showWhenDesktopLocksSelectedOption(selectedOption: String)

    /**
     * Expanded and visible are set through separate calls, each with its own Boolean.
     */
    fun showSelectWhenDesktopSleepsDropdownExpanded(show: Boolean)

    fun showSelectWhenDesktopSleepsDropdownVisible(show: Boolean)

    fun showSelectWhenDesktopLocksDropdownExpanded(show: Boolean)

    fun showSelectWhenDesktopLocksDropdownVisible(show: Boolean)

    fun showSettingsUpdateDescription(text: String)
}
