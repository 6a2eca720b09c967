/*
 * Downloads an update through the repository, starts its MSI installer and ends the process. The
 * interactor passes itself to the download as the progress delegate, so each callback turns
 * current and total into a fraction for the optional view model. The scope's exception handler is
 * built from the private error bag.
 */
package io.jibble.desktopclient.logic.updateprogress

import io.jibble.desktopclient.repository.AutoUpdateRepository
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class UpdateProgressInteractor(
    private val autoUpdateRepository: AutoUpdateRepository,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : UpdateProgressDelegate {

    private val errorBag: ErrorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later loadData calls.
     */
    private val scope =
        CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())

    var viewModel: UpdateProgressContract? = null

    fun loadData() {
        scope.launch {
            errorBag.wrapTask {
                val localPath = autoUpdateRepository.downloadAutoUpdate(this@UpdateProgressInteractor)
                installUpdateAndQuit(localPath)
            }
        }
    }

    override fun updateProgressUpdated(current: Long, total: Long) {
        // Example: 50 of 200 gives 0.25; a total of 0 yields NaN or infinity through float
        // division.
        viewModel?.updateProgress(current.toFloat() / total.toFloat())
    }

    private fun installUpdateAndQuit(localPath: String) {
        val runtime = Runtime.getRuntime()
        // Start the MSI installer, which relaunches the app once installed
        runtime.exec(arrayOf("msiexec", "/i", localPath, "LAUNCH_AFTER_INSTALL=1"))
        // exec returns without waiting for msiexec, so the process exits while the installer keeps
        // running separately.
        exitProcess(0)
    }
}
