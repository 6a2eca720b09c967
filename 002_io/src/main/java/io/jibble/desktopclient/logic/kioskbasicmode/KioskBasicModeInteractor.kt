package io.jibble.desktopclient.logic.kioskbasicmode

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.KioskBasicModeSettings
import io.jibble.desktopclient.domain.ui.KioskBasicModeErrorsUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.system.CameraService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The basic mode settings screen: the same rules as the kiosk mode settings, kept for the kiosk
 * with the basic (people list) clock mode.
 */
class KioskBasicModeInteractor(
    private val preferencesService: DevicePreferencesService,
    private val cameraService: CameraService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: KioskBasicModeDelegate,
    private val kioskId: String?,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : ActionDialogDelegate {
    companion object {
        private const val MODE_INFO_DIALOG_ID = "kiosk_basic_mode_info"
        private const val NO_CAMERA_DIALOG_ID = "kiosk_basic_mode_no_camera"
    }

    var viewModel: KioskBasicModeContract? = null

    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed check from cancelling the scope. Uncaught exceptions go to
     * the handler built around errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    /**
     * These defaults apply until loadData runs. A toggle before that saves values derived from
     * them.
     */
    private var settings: KioskBasicModeSettings = KioskBasicModeSettings()

    private var confirmTimeEntryErrorVisible: Boolean = false
    private var requireActivitiesErrorVisible: Boolean = false
    private var requireProjectsErrorVisible: Boolean = false
    private var selfieCheckInProgress: Boolean = false

    fun loadData() {
        settings = preferencesService.loadKioskBasicModeSettings(kioskId)
        viewModel?.showSettings(settings)
    }

    fun toggleRequireSelfie() {
        // A second tap while the camera check is running is ignored, so only one check and one
        // camera session run at a time.
        if (selfieCheckInProgress) return

        // Turning selfies off needs no camera check; only enabling one verifies that the camera
        // works.
        if (settings.requireSelfie) {
            updateAndSaveSettings { it.copy(requireSelfie = false) }
            return
        }

        selfieCheckInProgress = true
        viewModel?.showSelfieCheckInProgressVisible(true)

        scope.launch {
            try {
                val hasPermission = withContext(ioDispatcher) {
                    // The permission is requested only when the camera can't already be used,
                    // because of the short-circuiting ||.
                    cameraService.canUseCamera() || cameraService.requestCameraPermission()
                }

                if (!hasPermission) {
                    showCameraUnavailable(permissionDenied = true)
                } else {
                    // The camera is started only to prove it works, and is stopped again in the
                    // finally block whatever the result.
                    val cameraStarted = withContext(ioDispatcher) { cameraService.startCamera() }
                    try {
                        if (!cameraStarted) {
                            showCameraUnavailable(permissionDenied = false)
                        } else {
                            updateAndSaveSettings { it.copy(requireSelfie = true) }
                        }
                    } finally {
                        // The camera is released even if the scope gets cancelled meanwhile
                        if (cameraStarted) {
                            withContext(NonCancellable + ioDispatcher) {
                                cameraService.stopCamera()
                            }
                        }
                    }
                }
            } finally {
                // This runs on failure or cancellation too, so the toggle and the progress
                // indicator never stay stuck.
                selfieCheckInProgress = false
                viewModel?.showSelfieCheckInProgressVisible(false)
            }
        }
    }

    fun togglePinVerification() {
        updateAndSaveSettings { it.copy(pinVerification = !it.pinVerification) }
    }

    fun toggleBreaks() {
        updateAndSaveSettings { it.copy(breaksEnabled = !it.breaksEnabled) }
    }

    fun toggleSwitchActivity() {
        updateAndSaveSettings { it.copy(switchActivity = !it.switchActivity) }
    }

    fun toggleRequireActivities() {
        if (settings.requireActivities) {
            updateAndSaveSettings { it.copy(requireActivities = false) }
            requireActivitiesErrorVisible = false
            // Turning this off may resolve the confirmTimeEntry conflict. That error stays only if
            // projects are still required.
            clearConfirmTimeEntryErrorIfResolved()
            presentErrors()
            return
        }

        // Requiring activities is allowed only while confirmTimeEntry is on. Otherwise the setting
        // stays unchanged and an error is shown.
        if (!settings.confirmTimeEntry) {
            requireActivitiesErrorVisible = true
            presentErrors()
            return
        }

        updateAndSaveSettings { it.copy(requireActivities = true) }
        requireActivitiesErrorVisible = false
        presentErrors()
    }

    fun toggleRequireProjects() {
        if (settings.requireProjects) {
            updateAndSaveSettings { it.copy(requireProjects = false) }
            requireProjectsErrorVisible = false
            // Turning this off may resolve the confirmTimeEntry conflict. That error stays only if
            // activities are still required.
            clearConfirmTimeEntryErrorIfResolved()
            presentErrors()
            return
        }

        // Requiring projects is allowed only while confirmTimeEntry is on. Otherwise the setting
        // stays unchanged and an error is shown.
        if (!settings.confirmTimeEntry) {
            requireProjectsErrorVisible = true
            presentErrors()
            return
        }

        updateAndSaveSettings { it.copy(requireProjects = true) }
        requireProjectsErrorVisible = false
        presentErrors()
    }

    fun toggleConfirmTimeEntry() {
        if (settings.confirmTimeEntry) {
            // confirmTimeEntry can't be turned off while either requirement is on. A non-null
            // message means there is a conflict.
            val conflict = disableRequirementsFirstMessage(
                settings.requireActivities,
                settings.requireProjects,
            )
            if (conflict != null) {
                confirmTimeEntryErrorVisible = true
                presentErrors()
                return
            }
            updateAndSaveSettings { it.copy(confirmTimeEntry = false) }
            confirmTimeEntryErrorVisible = false
            presentErrors()
            return
        }

        updateAndSaveSettings { it.copy(confirmTimeEntry = true) }
        confirmTimeEntryErrorVisible = false
        // With confirmTimeEntry on, both requirements can be enabled, so their errors no longer
        // apply.
        requireActivitiesErrorVisible = false
        requireProjectsErrorVisible = false
        presentErrors()
    }

    fun showModeInfo() {
        val ui = io.jibble.desktopclient.domain.ui.ActionDialogUI(
            title = R.strings.kiosk_basic_mode_info_title.desc().localized(),
            description = R.strings.kiosk_basic_mode_info_text.desc().localized(),
            actionButtonText = R.strings.kiosk_basic_mode_info_action.desc().localized(),
            dismissButtonText = "",
        )
        viewModel?.showModeInfoDialog(MODE_INFO_DIALOG_ID, ui, this)
    }

    fun back() {
        // This cancels any selfie check in progress. The scope is never recreated, so coroutines
        // launched after this never run.
        scope.cancel()
        delegate.basicModeSettingsDismissed()
    }

    override fun performAction(id: String) {
        dismissDialog(id)
    }

    override fun cancel(id: String) {
        dismissDialog(id)
    }

    /**
     * Unknown dialog ids are ignored.
     */
    private fun dismissDialog(id: String) {
        when (id) {
            NO_CAMERA_DIALOG_ID -> viewModel?.dismissNoCameraPopup()
            MODE_INFO_DIALOG_ID -> viewModel?.dismissModeInfoDialog()
        }
    }

    private fun disableRequirementsFirstMessage(
        requireActivities: Boolean,
        requireProjects: Boolean,
    ): String? {
        // When both requirements are on, one combined message names both. A null result means
        // nothing blocks the change.
        val resource = when {
            requireActivities && requireProjects -> R.strings.kiosk_basic_mode_error_disable_require_projects_activities
            requireActivities -> R.strings.kiosk_basic_mode_error_disable_require_activities
            requireProjects -> R.strings.kiosk_basic_mode_error_disable_require_projects
            else -> return null
        }
        return resource.desc().localized()
    }

    private fun clearConfirmTimeEntryErrorIfResolved() {
        // This can only hide the error, never show it. It stays visible only while a requirement
        // still blocks it.
        confirmTimeEntryErrorVisible = confirmTimeEntryErrorVisible && disableRequirementsFirstMessage(
            settings.requireActivities,
            settings.requireProjects,
        ) != null
    }

    private fun enableConfirmTimeEntryFirstMessage(): String =
        R.strings.kiosk_basic_mode_error_enable_confirm_time_entry.desc().localized()

    private fun updateAndSaveSettings(transform: (KioskBasicModeSettings) -> KioskBasicModeSettings) {
        // The order is update in memory, then persist, then show, so the screen shows what was
        // saved.
        settings = transform(settings)
        preferencesService.saveKioskBasicModeSettings(kioskId, settings)
        viewModel?.showSettings(settings)
    }

    private fun presentErrors() {
        viewModel?.showErrors(
            KioskBasicModeErrorsUI(
                confirmTimeEntry = if (confirmTimeEntryErrorVisible) {
                    // The text is recomputed from the current settings, so it names only the
                    // requirements that are still on.
                    disableRequirementsFirstMessage(settings.requireActivities, settings.requireProjects)
                } else {
                    null
                },
                requireActivities = if (requireActivitiesErrorVisible) enableConfirmTimeEntryFirstMessage() else null,
                requireProjects = if (requireProjectsErrorVisible) enableConfirmTimeEntryFirstMessage() else null,
            )
        )
    }

    private fun showCameraUnavailable(permissionDenied: Boolean) {
        val message = if (permissionDenied) {
            R.strings.kiosk_basic_mode_camera_permission_denied_description
        } else {
            R.strings.kiosk_basic_mode_camera_not_found_description
        }

        val ui = io.jibble.desktopclient.domain.ui.ActionDialogUI(
            title = R.strings.kiosk_basic_mode_camera_unavailable_title.desc().localized(),
            description = message.desc().localized(),
            actionButtonText = R.strings.kiosk_basic_mode_camera_action.desc().localized(),
            dismissButtonText = "",
        )
        viewModel?.showNoCameraPopup(NO_CAMERA_DIALOG_ID, ui, this)
    }
}
