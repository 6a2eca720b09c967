/*
 * Holds the instruction text as observable Compose state and routes the screen's actions. Allow
 * opens the macOS notification settings directly, while loading and deny are delegated to the
 * interactor.
 */
package io.jibble.desktopclient.ui.enablenotifications.macos

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.enablenotifications.macos.EnableNotificationsMacContract
import io.jibble.desktopclient.logic.enablenotifications.macos.EnableNotificationsMacInteractor
import io.jibble.desktopclient.service.system.SystemService
import java.net.URI

class EnableNotificationsMacViewModel(
	private val interactor: EnableNotificationsMacInteractor,
) : BaseViewModel(), EnableNotificationsMacContract {
	/**
	 * Starts empty, so the view shows no instructions until the contract callback fills it in. The
	 * private setter leaves that callback as the only writer.
	 */
	var enableNotificationsStepInstructionText by mutableStateOf("")
		private set

	fun loadData() {
		interactor.loadData()
	}

	fun allowNotifications() {
		// The x-apple.systempreferences scheme targets the Notifications pane of the macOS system
		// settings rather than a web page.
		SystemService
			.openUrlInBrowser(URI("x-apple.systempreferences:com.apple.preference.notifications"))
	}

	fun denyNotifications() {
		interactor.denyNotifications()
	}

	override fun showNotificationsInstructions(text: String) {
		enableNotificationsStepInstructionText = text
	}

}
