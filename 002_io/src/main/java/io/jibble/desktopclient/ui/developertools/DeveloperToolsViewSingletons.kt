/*
 * Holds the body of the screenshot export dialog. It resolves a ScreenshotExportViewModel from the
 * current Koin scope, remembered per scope so that recomposition reuses one instance, and renders
 * ScreenshotExportView with it.
 */
package io.jibble.desktopclient.ui.developertools

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.DialogWindowScope

import io.jibble.desktopclient.ui.screenshotexport.ScreenshotExportView
import io.jibble.desktopclient.ui.screenshotexport.ScreenshotExportViewModel

import org.koin.compose.currentKoinScope

internal val screenshotExportDialogContent: @Composable DialogWindowScope.() -> Unit = {
    val scope = currentKoinScope()
    val viewModel = remember(scope) { scope.get<ScreenshotExportViewModel>() }
    ScreenshotExportView(viewModel)
}
