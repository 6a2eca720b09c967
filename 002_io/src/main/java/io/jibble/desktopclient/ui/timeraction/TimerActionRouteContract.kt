/*
 * Declares one call that opens the timer action screen through a controller.
 */
package io.jibble.desktopclient.ui.timeraction

import io.jibble.desktopclient.utils.navigation.NavController

interface TimerActionRouteContract {

    fun presentTimerAction(navController: NavController)
}
