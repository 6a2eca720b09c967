/*
 * Opens the kiosk screen by navigating the given controller to the "KioskScreen" route.
 */
package io.jibble.desktopclient.ui.kiosk

import io.jibble.desktopclient.utils.navigation.NavController

class KioskRoute : KioskRouteContract {

    override fun presentKiosk(navController: NavController) {
        navController.navigate("KioskScreen")
    }
}
