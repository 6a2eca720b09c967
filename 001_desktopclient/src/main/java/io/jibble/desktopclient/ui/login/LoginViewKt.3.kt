package io.jibble.desktopclient.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogWindowScope
import io.jibble.desktopclient.ui.developertools.DeveloperToolsView
import io.jibble.desktopclient.ui.developertools.DeveloperToolsViewModel
import io.jibble.desktopclient.ui.localnetworkpermission.LocalNetworkPermissionView
import io.jibble.desktopclient.ui.localnetworkpermission.LocalNetworkPermissionViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersHolder

/**
 * Scope-aware wrapper that resolves [DeveloperToolsViewModel] from the local Koin scope,
 * then renders the [DeveloperToolsView].
 */
@Composable
private fun DialogWindowScope.DeveloperToolsDialogContent(holder: ParametersHolder) {
    // The caller's holder is passed through unchanged, so the view model gets the parameters the
    // dialog was opened with.
    val model = koinInject<DeveloperToolsViewModel>(parameters = { holder })
    // window is supplied by the DialogWindowScope receiver.
    DeveloperToolsView(
        viewModel = model,
        window = window
    )
}

/**
 * Scope-aware wrapper that resolves [LocalNetworkPermissionViewModel] from the local Koin scope,
 * then renders the [LocalNetworkPermissionView].
 */
@Composable
private fun DialogWindowScope.LocalNetworkPermissionDialogContent(holder: ParametersHolder) {
    val model = koinInject<LocalNetworkPermissionViewModel>(parameters = { holder })
    // Unlike the developer tools view, this view takes only the view model and no window.
    LocalNetworkPermissionView(viewModel = model)
}
