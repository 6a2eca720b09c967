/*
 * Drives the macOS notification permission screen. Attaching a view triggers loadData, which shows
 * instructions worded for the macOS major version. After a 300 ms pause on the main dispatcher, it
 * asks the native API for permission. Denial goes straight to the delegate. Coroutine failures
 * reach the provided handler with this class's error bag, and the supervisor job keeps one failure
 * from cancelling the scope.
 */
package io.jibble.desktopclient.logic.enablenotifications.macos

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EnableNotificationsMacInteractor private constructor(
	private val systemService: SystemService,
	private val nativeAPI: NativeAPIInterface,
	private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
	private val delegate: EnableNotificationsDelegate,
	private val mainDispatcher: CoroutineDispatcher
) {

	/**
	 * Null until setViewModel runs, so an earlier loadData still requests permission but shows no
	 * text.
	 */
	private var viewModel: EnableNotificationsMacContract? = null
	private val errorBag = ErrorBag()
	private val scope = CoroutineScope(
		mainDispatcher +
			coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
			SupervisorJob()
	)

	constructor(systemService: SystemService, nativeAPI: NativeAPIInterface,
		coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
		delegate: EnableNotificationsDelegate
	) : this(systemService, nativeAPI, coroutineExceptionHandlerProvider, delegate, Dispatchers.Main)

	fun setViewModel(viewModel: EnableNotificationsMacContract) {
		this.viewModel = viewModel
		loadData()
	}

	fun loadData() {
		//Give the instructions time to be shown before the system permission prompt appears
		scope.launch {
			// The launched block is dispatched rather than run inline, so the instruction text
			// below is pushed first and the prompt follows roughly 300 ms later.
			delay(300L)
			nativeAPI.requestShowNotificationPermission()
		}
		viewModel?.showNotificationsInstructions(getTextForEnablingNotificationsInstructions())
	}

	fun denyNotifications() {
		delegate.notificationsDenied()
	}

	private fun getTextForEnablingNotificationsInstructions(): String {
		val version = SystemService.getOSVersion()
		// For "14.2.1" the first dot is at index 2, giving "14"; a version with no dot such as
		// "12" uses its full length, since indexOfFirst would return -1.
		val lengthOfTheInitialVersionNumber = version.indexOfFirst { it == '.' }.let {
			if (version.contains(".")) {
				it
			} else version.length
		}
		val majorMacOSVersionNumber = version.substring(0, lengthOfTheInitialVersionNumber).toInt()
		return if (majorMacOSVersionNumber >= 13)
			R.strings.enable_notifications_mac_description_second_line.desc().localized()
		else
			R.strings.enable_notifications_mac_description_second_line_os_lesser_than_13.desc()
				.localized()
	}

}
