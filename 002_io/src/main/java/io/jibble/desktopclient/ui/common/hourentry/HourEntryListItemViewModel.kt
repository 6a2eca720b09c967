/*
 * Keeps the display state for one hour-entry row as Compose snapshot state, so composables that
 * read the public getters recompose when a value changes. The HourEntryCellContract overrides (the
 * show* methods) are the only writers: the visibility ones set a flag to true, and the others
 * store the given activity, project name, duration or notes. editHourEntry goes the other way and
 * passes the user's edit request to the interactor. Every flag starts false and the texts start
 * empty or null, so a row shows nothing until the matching show* calls arrive.
 */
package io.jibble.desktopclient.ui.common.hourentry

import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.logic.hourentry.HourEntryCellContract
import io.jibble.desktopclient.logic.hourentry.HourEntryCellInteractor

class HourEntryListItemViewModel(
    private val interactor: HourEntryCellInteractor
) : BaseViewModel(),
    HourEntryCellContract {
    /**
     * Each private mutableStateOf backs one read-only getter below; keeping the setters private
     * means only the contract methods in this class can change what the row displays.
     */
    private val deletedBadgeVisibleState = mutableStateOf(false)
    private val hourEntryActivityVisibleState = mutableStateOf(false)
    /**
     * Stays null until showHourEntryActivityName runs, so readers must handle a missing activity
     * even when hourEntryActivityVisible is true.
     */
    private val hourEntryActivityState = mutableStateOf<Activity?>(null)
    private val hourEntryProjectVisibleState = mutableStateOf(false)
    /**
     * Empty string until showHourEntryProjectName supplies a name, independent of whether
     * hourEntryProjectVisible has been set.
     */
    private val hourEntryProjectNameState = mutableStateOf("")
    private val hourEntryDurationState = mutableStateOf("")
    private val hourEntryNotesState = mutableStateOf<String?>(null)
    private val chromeOSIconVisibleState = mutableStateOf(false)
    private val webAppIconVisibleState = mutableStateOf(false)
    private val messagingAppIconVisibleState = mutableStateOf(false)
    private val mobileAppIconVisibleState = mutableStateOf(false)
    private val desktopAppIconVisibleState = mutableStateOf(false)

    /**
     * Reading a getter inside a composable reads the snapshot state, which is what subscribes that
     * composable to later changes.
     */
    val deletedBadgeVisible: Boolean
        get() = deletedBadgeVisibleState.value

    val hourEntryActivityVisible: Boolean
        get() = hourEntryActivityVisibleState.value

    val hourEntryActivity: Activity?
        get() = hourEntryActivityState.value

    val hourEntryProjectVisible: Boolean
        get() = hourEntryProjectVisibleState.value

    val hourEntryProjectName: String
        get() = hourEntryProjectNameState.value

    val hourEntryDuration: String
        get() = hourEntryDurationState.value

    val hourEntryNotes: String?
        get() = hourEntryNotesState.value

    val chromeOSIconVisible: Boolean
        get() = chromeOSIconVisibleState.value

    val webAppIconVisible: Boolean
        get() = webAppIconVisibleState.value

    val messagingAppIconVisible: Boolean
        get() = messagingAppIconVisibleState.value

    val mobileAppIconVisible: Boolean
        get() = mobileAppIconVisibleState.value

    val desktopAppIconVisible: Boolean
        get() = desktopAppIconVisibleState.value

    /**
     * Changes no state here; any update to the row must come back through the show* methods.
     */
    fun editHourEntry() {
        interactor.editHourEntry()
    }

    /**
     * No method in this class sets a visibility flag back to false, so once a badge, view or icon
     * is shown it stays shown for this instance.
     */
    override fun showDeletedBadge() {
        deletedBadgeVisibleState.value = true
    }

    override fun showHourEntryActivityView() {
        hourEntryActivityVisibleState.value = true
    }

    override fun showHourEntryActivityName(activity: Activity) {
        hourEntryActivityState.value = activity
    }

    override fun showHourEntryProjectView() {
        hourEntryProjectVisibleState.value = true
    }

    override fun showHourEntryProjectName(projectName: String) {
        hourEntryProjectNameState.value = projectName
    }

    override fun showHourEntryDuration(duration: String) {
        hourEntryDurationState.value = duration
    }

    override fun showChromeOSIcon() {
        chromeOSIconVisibleState.value = true
    }

    override fun showWebAppIcon() {
        webAppIconVisibleState.value = true
    }

    override fun showMessagingAppIcon() {
        messagingAppIconVisibleState.value = true
    }

    override fun showMobileAppIcon() {
        mobileAppIconVisibleState.value = true
    }

    override fun showDesktopIcon() {
        desktopAppIconVisibleState.value = true
    }

    /**
     * Unlike the other setters this one accepts null, so a later call can clear notes that were
     * shown before.
     */
    override fun showNotes(text: String?) {
        hourEntryNotesState.value = text
    }
}
