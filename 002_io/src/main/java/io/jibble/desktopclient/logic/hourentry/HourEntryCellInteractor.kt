/*
 * Drives one hour-entry cell: loadData reads the fixed entry once and pushes each available piece
 * to the attached view, and editHourEntry hands the same entry to the delegate. The view has to be
 * set before loadData, because every view call goes through a nullable reference and is skipped
 * when none is attached.
 */
package io.jibble.desktopclient.logic.hourentry

import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService

class HourEntryCellInteractor(
	private val hourEntry: HourEntry,
	private val dateTimeFormatService: DateTimeFormatService,
	private val delegate: HourEntryCellDelegate
) {

	private var viewModel: HourEntryCellContract? = null

	fun setViewModel(viewModel: HourEntryCellContract?) {
		this.viewModel = viewModel
	}

	fun loadData() {
		if (hourEntry.isArchived) {
			viewModel?.showDeletedBadge()
		}

		val duration = hourEntry.duration
		if (duration != null) {
			val durationText = dateTimeFormatService.formatShortHoursAndMinutes(duration)
			if (durationText != null) {
				viewModel?.showHourEntryDuration(durationText)
			}
		}
		hourEntry.project?.let { project ->
			project.name?.let { projectName ->
				viewModel?.showHourEntryProjectName(projectName)
				viewModel?.showHourEntryProjectView()
			}
		}
		hourEntry.activity?.let { activity ->
			if (!activity.name.isEmpty()) {
				viewModel?.showHourEntryActivityName(activity)
				viewModel?.showHourEntryActivityView()
			}
		}

		when {
			// Only the first true flag picks an icon, so an entry marked both web and desktop
			// shows the web icon.
			hourEntry.isChromeOSTimeEntry -> viewModel?.showChromeOSIcon()
			hourEntry.isWebAppTimeEntry -> viewModel?.showWebAppIcon()
			hourEntry.isMessagingAppTimeEntry -> viewModel?.showMessagingAppIcon()
			hourEntry.isMobileTimeEntry -> viewModel?.showMobileAppIcon()
			hourEntry.isDesktopTimeEntry -> viewModel?.showDesktopIcon()
		}

		val notes = hourEntry.note?.let {
			// A note longer than 100 characters becomes its first 100 plus "...", 103 characters
			// in all; a blank note becomes null.
			if (it.length > 100) {
				it.take(100) + "..."
			} else if (it.isBlank()) {
				null
			} else {
				it
			}
		}
		viewModel?.showNotes(notes)
	}

	fun editHourEntry() {
		delegate.selectHourEntry(hourEntry)
	}
}
