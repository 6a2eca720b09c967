package io.jibble.desktopclient.ui.login

import io.jibble.desktopclient.utils.navigation.NavController

/**
 * Implementation of [LoginRouteContract]. It navigates the [NavController] passed to
 * [presentLogin] to the "LoginScreen" route.
 */
class LoginRoute : LoginRouteContract {

    /**
     * The literal must equal the name the login screen's route is registered under.
     */
    override fun presentLogin(navController: NavController) {
        navController.navigate("LoginScreen")
    }
}
