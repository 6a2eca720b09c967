/*
 * Holds the Compose state for one time entry row, which the interactor fills through the
 * TimeEntryCellContract callbacks. Control runs one way. The row calls selectTimeEntry and the
 * interactor does the work. The interactor then calls the show methods, and each one writes a
 * single observable property that the composable reads. Every property has a private setter, so
 * only these callbacks can change what the row shows.
 */
package io.jibble.desktopclient.ui.common.timeEntrylistitemview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.icerock.moko.resources.ImageResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.ui.TimeEntryFlagUI
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellContract
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellInteractor

class TimeEntryListItemViewModel(private val interactor: TimeEntryCellInteractor) : BaseViewModel(), TimeEntryCellContract {

    /**
     * All text fields start as null until the interactor pushes a value, so composables must
     * handle the null starting state.
     */
    var actionTime by mutableStateOf<String?>(null)
        private set

    var timeZone by mutableStateOf<String?>(null)
        private set

    var notes by mutableStateOf<String?>(null)
        private set

    var breakName by mutableStateOf<String?>(null)
        private set

    var actionTimeSpan by mutableStateOf<String?>(null)
        private set

    var actionTimeSpanVisible by mutableStateOf(false)
        private set

    private var actionTimeSpanColor by mutableStateOf<String?>(null)

    var activityVisible by mutableStateOf(false)
        private set

    var projectVisible by mutableStateOf(false)
        private set

    var timeEntryActivity by mutableStateOf<Activity?>(null)
        private set

    var timeEntryProjectName by mutableStateOf<String?>(null)
        private set

    /**
     * Set by one of the four show...Icon callbacks. Each call replaces the previous image, so the
     * last call wins.
     */
    var icon by mutableStateOf<ImageResource?>(null)
        private set

    /**
     * A snapshot state list, so the row recomposes when its contents change. The same list
     * instance is refilled, never reassigned.
     */
    val flags = mutableStateListOf<TimeEntryFlagUI>()

    /**
     * Only showDeletedBadge writes this, and only to true. Nothing in this class sets it back to
     * false.
     */
    var deletedBadgeVisible by mutableStateOf(false)
        private set

    var progressIndicatorVisible by mutableStateOf(false)
        private set

    fun selectTimeEntry() {
        interactor.selectTimeEntry()
    }

    override fun showProgressIndicator(show: Boolean) {
        progressIndicatorVisible = show
    }

    override fun showActivityView(show: Boolean) {
        activityVisible = show
    }

    override fun showTimeEntryActivity(activity: Activity) {
        timeEntryActivity = activity
    }

    override fun showTimeEntryProjectName(name: String?) {
        timeEntryProjectName = name
    }

    override fun showStartBreakIcon() {
        icon = R.images.ic_start_break_small
    }

    override fun showEndBreakIcon() {
        icon = R.images.ic_end_break_small
    }

    override fun showClockOutIcon() {
        icon = R.images.ic_clock_out_small
    }

    override fun showClockInIcon() {
        icon = R.images.ic_clock_in_small
    }

    override fun showActionTime(time: String) {
        actionTime = time
    }

    override fun showActionTimeSpan(span: String) {
        actionTimeSpan = span
    }

    override fun showNotes(text: String?) {
        notes = text
    }

    override fun showBreakName(text: String?) {
        breakName = text
    }

    /**
     * Clears and refills the shared list so it matches the argument exactly. An empty list removes
     * every flag, and duplicates are kept.
     */
    override fun showFlags(flags: List<TimeEntryFlagUI>) {
        this.flags.clear()
        this.flags.addAll(flags)
    }

    override fun showActionTimeSpanVisible(show: Boolean) {
        actionTimeSpanVisible = show
    }

    override fun showTimeZone(timeEntryTimezone: String) {
        timeZone = timeEntryTimezone
    }

    override fun showProjectView(show: Boolean) {
        projectVisible = show
    }

    override fun showDeletedBadge() {
        deletedBadgeVisible = true
    }

}
