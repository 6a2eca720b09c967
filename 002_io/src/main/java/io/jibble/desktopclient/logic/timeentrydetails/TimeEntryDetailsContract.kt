/*
 * Declares the one-way display surface for the time entry details screen. Its caller decides the
 * state and pushes it here through show, enable and focus calls, and nothing comes back as a
 * return value. Most dropdown and note controls come in two parallel sets: one for the entry
 * itself and one prefixed EndBreak. A change to one control usually needs its twin updated as
 * well. Picker and dialog calls take a show flag plus optional collaborators, so hiding one needs
 * only the flag.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.BreakViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerDelegate
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryDelegate
import io.jibble.desktopclient.ui.common.timepicker.JTimePickerViewModel
import java.time.DayOfWeek
import java.time.LocalDate

/**
 * Extends BaseViewModelContract, so an implementation must meet that contract too. Every member
 * here returns Unit, so any user response can only reach the caller through the delegates or
 * picker view models passed into the screen calls.
 */
interface TimeEntryDetailsContract : BaseViewModelContract {
    fun showSelectBreakDropdownExpanded(show: Boolean)

    fun showRemindersEnabled(enabled: Boolean)

    fun showAutoClockOutEnabled(enabled: Boolean)

    fun enableAutoClockOutEditing(enabled: Boolean)

    fun showDateTimeSectionVisible(show: Boolean)

    fun showCancelButtonVisible(show: Boolean)

    fun showBreakListVisible(show: Boolean)

    fun showSelectActivityDropdownVisible(show: Boolean)

    fun showSelectEndBreakActivityDropdownVisible(show: Boolean)

    fun showSelectLocationDropdownVisible(show: Boolean)

    fun showSelectEndBreakLocationDropdownVisible(show: Boolean)

    fun showSelectProjectDropdownVisible(show: Boolean)

    fun showSelectEndBreakProjectDropdownVisible(show: Boolean)

    fun showSelectActivityDropdownExpanded(show: Boolean)

    fun showSelectEndBreakActivityDropdownExpanded(show: Boolean)

    /**
     * Supplies only the option list. Whether the list is open is set separately through the
     * matching Expanded call, so the two can change independently.
     */
    fun showSelectLocationDropdown(locations: List<LocationViewModel>)

    fun showSelectEndBreakLocationDropdown(locations: List<LocationViewModel>)

    fun showSelectProjectDropdownExpanded(show: Boolean)

    fun showSelectEndBreakProjectDropdownExpanded(show: Boolean)

    fun showSelectLocationDropdownExpanded(show: Boolean)

    fun showSelectEndBreakLocationDropdownExpanded(show: Boolean)

    fun showTimeEntryDate(date: String)

    fun showTimeEntryTime(time: String)

    fun showBreakList(breakList: List<BreakViewModel>)

    fun showSelectProjectDropdown(projects: List<ProjectViewModel>)

    fun showSelectEndBreakProjectDropdown(projects: List<ProjectViewModel>)

    /**
     * Selections are nullable here and in the other showSelected calls, so implementations must
     * accept null as well as a value.
     */
    fun showSelectedProject(selectedProject: String?)

    fun showSelectedEndBreakProject(selectedProject: String?)

    fun showSelectedLocation(selectedLocation: String?)

    fun showSelectedEndBreakLocation(selectedLocation: String?)

    fun showSelectedActivity(selectedActivity: ActivityViewModel?)

    fun showClockActionActivityIndicator(show: Boolean)

    fun showSelectedEndBreakActivity(selectedActivity: ActivityViewModel?)

    fun showSelectActivityDropdown(activities: List<ActivityViewModel>)

    fun showSelectEndBreakActivityDropdown(activities: List<ActivityViewModel>)

    fun showProjectSearchTerm(searchTerm: String)

    fun showEndBreakProjectSearchTerm(searchTerm: String)

    fun showActivitySearchTerm(searchTerm: String)

    fun showEndBreakActivitySearchTerm(searchTerm: String)

    fun showAddNoteVisible(show: Boolean)

    fun showRemindersVisible(show: Boolean)

    /**
     * The badge parameter is nullable, so callers may pass null when no badge applies, and
     * implementations must accept it.
     */
    fun showRemindersSubscriptionBadge(badge: SubscriptionBadgeUI?)

    fun showAutoClockOutSubscriptionBadge(badge: SubscriptionBadgeUI?)

    fun showNote(note: String)

    fun showEndBreakNote(note: String)

    fun showSaveButtonEnabled(enabled: Boolean)

    fun showProjectUltimateBadge(show: Boolean)

    /**
     * Kotlin evaluates default arguments on each call, so initialDate is today at the moment of
     * calling. Unless overridden, the range runs from 1 January 2020 to LocalDate.MAX and weeks
     * start on Monday. A call with only show = false leaves the delegate null.
     */
    fun showDatePickerScreen(
        show: Boolean,
        minDate: LocalDate = LocalDate.of(2020, 1, 1),
        maxDate: LocalDate = LocalDate.MAX,
        startDayOfWeek: DayOfWeek = DayOfWeek.MONDAY,
        initialDate: LocalDate = LocalDate.now(),
        delegate: JDatePickerDelegate? = null
    )

    /**
     * Both this picker and the auto clock-out picker default to show = false with a null view
     * model, so a bare call passes the hidden state and no picker.
     */
    fun showRemindersTimePickerScreen(show: Boolean = false, timePicker: JTimePickerViewModel? = null)

    fun showAutoClockOutTimePickerScreen(show: Boolean = false, timePicker: JTimePickerViewModel? = null)

    fun showBreakInOfflineError()

    fun showAutoClockOut(time: String?)

    fun showReminders(time: String?)

    fun showAutoClockOutVisible(show: Boolean)

    fun showBreakNotAllowed(show: Boolean)

    fun showTimeZone(timeZone: String)

    fun showTimeZoneVisible(show: Boolean)

    fun showConfirmTitle(title: String)

    fun showPersonName(name: String)

    fun showPersonAvatarUrl(url: String?)

    fun showPersonInitials(initials: String)

    fun showKioskName(name: String?)

    fun showClockedFromTimeZone(timeZone: String?)

    fun showClearLocationEnabled(show: Boolean)

    fun showClearLocationVisible(show: Boolean)

    fun showClearEndBreakLocationEnabled(show: Boolean)

    fun showClearEndBreakLocationVisible(show: Boolean)

    fun showLocationSearchTerm(searchTerm: String)

    fun showEndBreakLocationSearchTerm(searchTerm: String)

    fun showClearProjectEnabled(enabled: Boolean)

    fun showClearActivityEnabled(enabled: Boolean)

    fun showClearEndBreakActivityEnabled(enabled: Boolean)

    fun showActivityRequiredVisible(show: Boolean)

    fun showEndBreakActivityRequiredVisible(show: Boolean)

    fun showProjectRequiredVisible(show: Boolean)

    fun showLoadingBreaksVisible(show: Boolean)

    /**
     * Error texts are nullable, so null is how a caller passes no error text through this
     * contract.
     */
    fun showActivityDropdownErrorText(text: String?)

    fun showEndBreakActivityDropdownErrorText(text: String?)

    fun showProjectDropdownErrorText(text: String?)

    fun focusSaveButton(focus: Boolean)

    /**
     * Takes a plain index with no declared range, so the caller and the implementation must agree
     * on which tab each value selects.
     */
    fun showTimeOrHourEntryTabIndex(index: Int)

    fun showAddTimeEntryActionTabIndex(index: Int)

    fun showAddHoursButtonVisible(show: Boolean)

    fun showAddTimeEntryActionVisible(show: Boolean)

    fun showTimeOrHourEntryVisible(show: Boolean)

    fun showDeleteVisible(show: Boolean)

    fun showTimePickerScreen(show: Boolean = false, delegate: JTimePickerViewModel? = null)

    /**
     * All three parameters have defaults, so a bare call passes show = false, no delegate and no
     * initial duration. Named-argument callers must use the parameter names exactly as declared.
     */
    fun showDurationPickerScreen(show: Boolean = false, delegate: JDurationPickerDelegate? = null, intialDuration: TimeSpan? = null)

    fun showTimeEntryTimeVisible(show: Boolean)

    fun showHourEntryDuration(time: String)

    fun showHourEntryDurationVisible(show: Boolean)

    fun showEndBreakNotesVisible(show: Boolean)

    fun showEndBreakInfoText(show: Boolean)

    fun showEndBreakTimePickerVisible(show: Boolean)

    fun showEndBreakTime(time: String?)

    fun showEndBreakTimeHint(time: String?)

    fun showDateTimePickerInNextRow(show: Boolean)

    fun showBreakDropdownVisible(show: Boolean)

    fun showSelectedBreak(selectedBreak: String?)

    fun showClearSelectionEnabled(enabled: Boolean)

    fun showClearEndBreakProjectEnabled(enabled: Boolean)

    fun showEndBreakProjectRequiredVisible(show: Boolean)

    fun showEndBreakProjectDropdownErrorText(text: String?)

    /**
     * All five parameters default, so a bare call passes show = false with everything else null.
     * The action is a bare Int. timeEntry and hourEntry are separate nullable slots, so one call
     * can carry either kind of entry.
     */
    fun showEditOrArchiveTimeEntry(
        show: Boolean = false,
        delegate: EditOrArchiveTimeEntryDelegate? = null,
        action: Int? = null,
        timeEntry: TimeEntry? = null,
        hourEntry: HourEntry? = null
    )

    fun showFlaggedTimeEntryVisible(show: Boolean)

    /**
     * Takes one flag for all fields together, unlike the per-control enable calls above.
     */
    fun showEditableFields(editable: Boolean)

    fun showSaveButtonVisible(show: Boolean)

    fun showTimeEntryRoundingInfoVisible(show: Boolean)

    fun showRoundingInfoPopupVisible(show: Boolean)

    /**
     * This call and the next carry no flag, so the icon is chosen by which one is called, not by
     * an argument.
     */
    fun showTimePickerIconInfoButton()

    fun showTimePickerIconClock()
}
