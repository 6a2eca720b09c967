/*
 * Drives the version-update dialog. loadData asks the use case whether a forced update is required
 * and stores the answer in isForceUpdate. It then tells the optional view model whether to show
 * the not-now option and which localized title and description to display. notNow reads
 * isForceUpdate, so until loadData's coroutine sets it, the flag stays false and dismissal is
 * passed on. updateNow opens the app in the stores and then exits the application.
 */
package io.jibble.desktopclient.logic.versionupdate

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.VersionUpdateUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class VersionUpdateDialogInteractor(
    private val versionUpdateUseCase: VersionUpdateUseCase,
    private val systemService: SystemService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: VersionUpdateDialogDelegate,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {

    var viewModel: VersionUpdateDialogContract? = null

    private val errorBag: ErrorBag = ErrorBag()
    private val scope =
        CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    var isForceUpdate = false

    fun loadData() {
        scope.launch {
            isForceUpdate = versionUpdateUseCase.forceUpdateRequired()

            viewModel?.showOptionNotNowVisible(!isForceUpdate)

            val (title, description) = if (isForceUpdate) {
                Pair(
                    R.strings.version_update_force_update_title,
                    R.strings.version_update_force_update_description
                )
            } else {
                Pair(
                    R.strings.version_update_regular_update_title,
                    R.strings.version_update_regular_update_description
                )
            }

            // Text is localized and shown only if a view model is attached when the coroutine
            // reaches this point.
            viewModel?.let {
                it.showTitle(title.desc().localized())
                it.showDescription(description.desc().localized())
            }
        }
    }

    fun notNow() {
        // With a forced update the delegate is never told, so a not-now action has no effect.
        if (isForceUpdate.not()) {
            delegate.versionUpdateDialogClosed()
        }
    }

    fun updateNow() {
        systemService.openJibbleAppInStores()
        systemService.exitApplication()
    }
}
