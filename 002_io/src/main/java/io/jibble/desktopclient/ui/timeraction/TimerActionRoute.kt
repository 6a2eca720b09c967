/*
 * Opens the timer action screen by navigating to the fixed route "TimerActionScreen".
 */
package io.jibble.desktopclient.ui.timeraction

import io.jibble.desktopclient.utils.navigation.NavController

class TimerActionRoute : TimerActionRouteContract {

    override fun presentTimerAction(navController: NavController) {
        navController.navigate("TimerActionScreen")
    }
}
