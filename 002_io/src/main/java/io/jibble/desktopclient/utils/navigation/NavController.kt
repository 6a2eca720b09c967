package io.jibble.desktopclient.utils.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Navigation controller manages app navigation to and from different screens.
 * Use the [rememberNavController]
 */

class NavController(
    private val startDestination: String,
    private var backStackScreens: MutableSet<String>
) {
    var currentScreen: MutableState<String> = mutableStateOf(startDestination)
        private set

    fun navigate(route: String) {
        if (route == currentScreen.value) {
            return
        }
        // Removing first lets the add below move a revisited screen to the end; adding an element
        // a set already holds keeps its old position. The start screen keeps its first slot.
        if (backStackScreens.contains(currentScreen.value) && currentScreen.value != startDestination) {
            backStackScreens.remove(currentScreen.value)
        }

        // Returning to the start clears history, so back then does nothing.
        if (route == startDestination) {
            backStackScreens = mutableSetOf()
        } else {
            backStackScreens.add(currentScreen.value)
        }

        currentScreen.value = route
    }

    /**
     * Does nothing on an empty stack. Example: A→B→C leaves [A, B]; back shows B and leaves [A].
     */
    fun navigateBack() {
        if (backStackScreens.isNotEmpty()) {
            // go to the last route on the back stack
            currentScreen.value = backStackScreens.last()
            // remove from backstack: backstack should always take current route off
            backStackScreens.remove(currentScreen.value)
        }
    }
}
