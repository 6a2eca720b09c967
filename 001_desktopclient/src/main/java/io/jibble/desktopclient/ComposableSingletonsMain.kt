/*
 * Builds the Compose Desktop content for the main application window and for a separate
 * update-progress window. The application lambda gets MainViewModel from the current Koin scope
 * and reads its state on each recomposition. One-shot requests (resetKoin, pendingWindowHeight,
 * reloadWindowPlacement) are applied and then set to null, so each acts once. Window height
 * changes flow back to the view model through WindowHeightCollector, while view model flags drive
 * visibility, minimizing and exit. Inside the window, constraints are applied and the content is
 * themed and given Kamel image config before the app views and dialogs are drawn; the tray,
 * notifications and the first data load sit beside the window.
 */
package io.jibble.desktopclient

import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.rememberTrayState
import androidx.compose.ui.window.rememberWindowState
import com.sun.jna.Platform
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.logic.settings.main.MainInteractor
import io.jibble.desktopclient.service.api.ImageLoaderProvider
import io.jibble.desktopclient.ui.main.MainViewModel
import io.jibble.desktopclient.ui.updateprogress.UpdateProgressView
import io.jibble.desktopclient.ui.updateprogress.UpdateProgressViewModel
import io.jibble.desktopclient.utils.JibbleTheme
import io.kamel.image.config.LocalKamelConfig
import org.koin.compose.currentKoinScope

object ComposableSingletonsMain {
    @JvmField
    val applicationContent: @Composable (ApplicationScope.() -> Unit) =
        lambda@{
            val koinScope = currentKoinScope()
            // Keyed on koinScope, so the same MainViewModel survives recomposition and a new scope
            // triggers a fresh lookup.
            val viewModel = remember(koinScope) {
                koinScope.get<MainViewModel>()
            }

            //Resetting Koin when requested
            viewModel.resetKoin?.let {
                resetKoin()
                // Cleared right after the reset so the reset does not run again on the next
                // recomposition.
                viewModel.resetKoin = null
            }

            // When the check fails, the app exits and returns early, so no window, tray or effects
            // are composed.
            if (!viewModel.verifySingleInstanceIsRunning()) {
                exitApplication()
                return@lambda
            }

            val initialWindowWidth = viewModel.initialWindowWidth()
            val initialWindowHeight = viewModel.initialWindowHeight()
            // rememberWindowState keeps its first values, so later size changes must be assigned
            // to windowState.size, as the code below does.
            val windowState = rememberWindowState(
                width = initialWindowWidth.dp,
                height = initialWindowHeight.dp,
                placement = MainInteractor.initialWindowPlacement()
            )

            viewModel.pendingWindowHeight?.let { pendingH ->
                //Fixed window width
                val safeW = 430
                windowState.size = DpSize(safeW.dp, pendingH.dp)
                // Cleared so the height is applied once; for example, a pendingH of 600 gives a
                // 430 by 600 dp window.
                viewModel.pendingWindowHeight = null
            }

            // Keyed on Unit, so the collector starts once. snapshotFlow emits only when the
            // truncated height changes: 600.4 and 600.9 both give 600, so the second produces no
            // new emission.
            LaunchedEffect(Unit) {
                //Listens to window height changes
                snapshotFlow { windowState.size.height.value.toInt() }
                    .collect(WindowHeightCollector(viewModel))
            }

            // The view model's flag overrides the window's minimized state on every recomposition.
            windowState.isMinimized = viewModel.isWindowMinimized

            val trayState = rememberTrayState()

            if (!viewModel.isRunning) {
                exitApplication()
            }

            // A close request goes to viewModel.close rather than ending the application directly.
            Window(
                onCloseRequest = { viewModel.close() },
                state = windowState,
                visible = viewModel.isWindowVisible,
                title = stringResource(R.strings.jibble),
                icon = if (Platform.isMac()) {
                    //No window icon on macOS
                    null
                } else {
                    painterResource(R.images.ic_jibble)
                },
            ) {
                observeBringToFront(viewModel = viewModel, window = window)

                //Restore the initial window placement and size after a mode switch
                if (viewModel.reloadWindowPlacement != null) {
                    val windowWidth = viewModel.initialWindowWidth()
                    val windowHeight = viewModel.initialWindowHeight()
                    windowState.placement = MainInteractor.initialWindowPlacement()
                    // Only a floating window is resized for the new mode; other placements only
                    // get the constraints.
                    if (windowState.placement == WindowPlacement.Floating) {
                        resizeForModeSwitch(
                            window,
                            viewModel.isKioskModeEnabled,
                            windowWidth,
                            windowHeight
                        )
                    } else {
                        applyWindowConstraints(window, viewModel.isKioskModeEnabled)
                    }
                    windowState.size = DpSize(windowWidth.dp, windowHeight.dp)
                    // Cleared so the restore runs once per mode switch.
                    viewModel.reloadWindowPlacement = null
                }

                // Keyed on the AWT window, so this runs once for each window instance.
                LaunchedEffect(window) {
                    //Size enforcer (not on macOS) is installed before constraints are applied
                    if (!Platform.isMac()) {
                        installWindowsSizeEnforcer(window, viewModel)
                    }
                    applyWindowConstraints(window, viewModel.isKioskModeEnabled)
                }

                // Only a change in the window's minimized state is reported back to the view
                // model.
                if (windowMinimizeActionOccured(windowState, viewModel)) {
                    viewModel.changeMinimizeState(windowState.isMinimized)
                }

                JibbleTheme {
                    Surface {
                        val koinScope = currentKoinScope()
                        val imageLoaderConfig = remember(koinScope) {
                            koinScope.get<ImageLoaderProvider>()
                        }

                        CompositionLocalProvider(LocalKamelConfig provides imageLoaderConfig.kamelConfig) {
                            AppView(window, viewModel)
                            QuitApplicationDialogView(viewModel, window)
                            DataUploadInProgressDialogView(viewModel, window)

                            // The update progress view is composed only while the view model marks
                            // it visible.
                            if (viewModel.updateProgressVisible) {
                                updateProgressView(viewModel, window)
                            }
                        }
                    }
                }
            }

            TrayView(
                viewModel = viewModel,
                trayState = trayState
            )

            // Keyed on the notification value, so each new value restarts the effect and shows it
            // through the tray.
            LaunchedEffect(viewModel.notification) {
                showNotification(viewModel, trayState)
            }

            // The constant key makes loadData run once when this composition first enters, not on
            // later recompositions.
            LaunchedEffect("onCreate") {
                viewModel.loadData()
            }
        }

    @JvmField
    val updateProgressWindowContent: @Composable (FrameWindowScope.() -> Unit) = {
        val koinScope = currentKoinScope()
        val viewModel = remember(koinScope) {
            // The update window resolves its own view model, remembered per Koin scope like the
            // main one.
            koinScope.get<UpdateProgressViewModel>()
        }
        UpdateProgressView(viewModel)
    }
}
