/*
 * View side of one hour-entry cell; each method reveals one element, and the interactor calls only
 * those whose data is present.
 */
package io.jibble.desktopclient.logic.hourentry

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.Activity

interface HourEntryCellContract : BaseViewModelContract {
	fun showDeletedBadge()

	fun showHourEntryActivityView()

	fun showHourEntryActivityName(activity: Activity)

	fun showHourEntryProjectView()

	fun showHourEntryProjectName(projectName: String)

	fun showHourEntryDuration(duration: String)

	fun showChromeOSIcon()

	fun showWebAppIcon()

	fun showMessagingAppIcon()

	fun showMobileAppIcon()

	fun showDesktopIcon()

	/**
	 * Receives null when the entry has no note or only blank text.
	 */
	fun showNotes(text: String?)
}
