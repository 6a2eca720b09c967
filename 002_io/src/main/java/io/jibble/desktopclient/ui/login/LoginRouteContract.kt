package io.jibble.desktopclient.ui.login

import io.jibble.desktopclient.utils.navigation.NavController

/**
 * Callers can open the login screen through this contract without referring to LoginRoute itself.
 */
public interface LoginRouteContract {

    /**
     * Navigates the given [NavController] to the login screen route.
     */
    public fun presentLogin(navController: NavController)
}
