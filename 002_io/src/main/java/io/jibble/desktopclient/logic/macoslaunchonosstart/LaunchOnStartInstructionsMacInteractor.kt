/*
 * Shows launch-on-login instructions. Assigning a view model checks the login items on the IO
 * dispatcher, then shows the enable or disable tutorial on the main dispatcher. Done and not-now
 * both hide the view and report closing, but done first asks the delegate to reload the setting.
 */
package io.jibble.desktopclient.logic.macoslaunchonosstart

import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchOnStartInstructionsMacInteractor(
    private val nativeAPI: NativeAPIInterface,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: LaunchOnStartInstructionsMacDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    var viewModel: LaunchOnStartInstructionsMacContract? = null
        set(value) {
            field = value
            // Runs on every assignment, including null, whose result the safe calls then drop.
            loadData()
        }

    private val errorBag = ErrorBag()
    /**
     * The SupervisorJob stops one failed load from cancelling later ones, and the handler receives
     * each failure with errorBag.
     */
    private val scope: CoroutineScope =
        CoroutineScope(
            mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
        )

    fun loadData() {
        scope.launch {
            val launchOnLoginEnabled = withContext(ioDispatcher) { nativeAPI.isAppInLoginItems() }
            // Exactly one tutorial shows: disable if the app is already a login item, otherwise
            // enable.
            viewModel?.showTutorialLaunchOnLoginEnableVisible(!launchOnLoginEnabled)
            viewModel?.showTutorialLaunchOnLoginDisableVisible(launchOnLoginEnabled)
        }
    }

    fun done() {
        delegate.reloadLaunchOnStartEnabled()
        close()
    }

    fun notNow() {
        close()
    }

    private fun close() {
        viewModel?.showVisible(false)
        delegate.instructionsClosed()
    }
}
