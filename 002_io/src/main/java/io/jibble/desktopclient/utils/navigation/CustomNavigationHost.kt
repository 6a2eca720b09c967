/*
 * Maps three route names to screens: only the branch whose route equals the controller's current
 * screen runs. It fetches its view model from Koin with the shared controller as a parameter, so
 * the model can navigate, then shows the view in the given window.
 */
package io.jibble.desktopclient.utils.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.awt.ComposeWindow
import io.jibble.desktopclient.ui.kiosk.KioskView
import io.jibble.desktopclient.ui.kiosk.KioskViewModel
import io.jibble.desktopclient.ui.login.LoginView
import io.jibble.desktopclient.ui.login.LoginViewModel
import io.jibble.desktopclient.ui.timeraction.TimerActionView
import io.jibble.desktopclient.ui.timeraction.TimerActionViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
fun CustomNavigationHost(
    navController: NavController,
    window: ComposeWindow
) {
    // Constructing the host only stores the lambda; the trailing build() call is what renders the
    // matching screen.
    NavigationHost(navController = navController) {
        composable("TimerActionScreen") {
            val viewModel: TimerActionViewModel = koinInject(
                parameters = { parametersOf(navController) }
            )

            TimerActionView(viewModel, window)
        }

        composable("LoginScreen") {
            val viewModel: LoginViewModel = koinInject(
                parameters = { parametersOf(navController) }
            )

            LoginView(viewModel, window)
        }

        composable("KioskScreen") {
            val viewModel: KioskViewModel = koinInject(
                parameters = {parametersOf(navController)}
            )

            KioskView(viewModel, window)
        }
    }.build()
}
