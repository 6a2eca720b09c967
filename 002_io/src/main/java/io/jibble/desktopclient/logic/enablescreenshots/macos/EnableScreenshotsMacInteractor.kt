/*
 * Drives the macOS screen recording permission screen for screenshots. Attaching a view triggers
 * loadData, which shows instructions worded for the macOS major version. After a 300 ms pause on
 * the main dispatcher, it asks the native API for screen recording permission. Denying reports to
 * the delegate and then closes the view. Coroutine failures reach the provided handler with this
 * class's error bag under a supervisor job.
 */
package io.jibble.desktopclient.logic.enablescreenshots.macos

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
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

class EnableScreenshotsMacInteractor private constructor(
	private val systemService: SystemService,
	private val nativeAPI: NativeAPIInterface,
	private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
	private val delegate: EnableScreenshotsDelegate,
	ioDispatcher: CoroutineDispatcher,
	private val mainDispatcher: CoroutineDispatcher
) {

	/**
	 * Stays null until setViewModel, so showing text and closing are skipped before then.
	 */
	private var viewModel: EnableScreenshotsMacContract? = null
	private val errorBag = ErrorBag()
	private val scope = CoroutineScope(
		mainDispatcher +
			coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
			SupervisorJob()
	)

	constructor(systemService: SystemService, nativeAPI: NativeAPIInterface,
		coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
		delegate: EnableScreenshotsDelegate
	) : this(systemService, nativeAPI, coroutineExceptionHandlerProvider, delegate, Dispatchers.IO, Dispatchers.Main)

	fun setViewModel(viewModel: EnableScreenshotsMacContract) {
		this.viewModel = viewModel
		loadData()
	}

	fun loadData() {
		//Give the instructions time to be shown before the screen recording permission prompt appears
		scope.launch {
			delay(300L)
			nativeAPI.requestRecordScreenPermission()
		}
		viewModel?.showScreenshotsInstructions(getTextForEnablingScreenshotsInstructions())
	}

	fun denyScreenshots() {
		delegate.screenshotsDenied()
		// The delegate hears the denial before the view is closed; without an attached view only
		// the delegate is called.
		viewModel?.close()
	}

	private fun getTextForEnablingScreenshotsInstructions(): String {
		val version = SystemService.getOSVersion()
		val lengthOfTheInitialVersionNumber = version.indexOfFirst { it == '.' }.let {
			if (version.contains(".")) {
				it
			} else version.length
		}
		// The prefix before the first dot, such as 15 from "15.0", must parse as an integer or
		// toInt throws; 13 and above select the newer wording.
		val majorMacOSVersionNumber = version.substring(0, lengthOfTheInitialVersionNumber).toInt()
		return if (majorMacOSVersionNumber >= 13)
			R.strings.enable_screenshots_mac_description_second_line.desc().localized()
		else
			R.strings.enable_screenshots_mac_description_second_line_os_version_lesser_than_13.desc()
				.localized()
	}

}
