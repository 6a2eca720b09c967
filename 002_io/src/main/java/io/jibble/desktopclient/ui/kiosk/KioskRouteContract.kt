/*
 * Declares how the kiosk screen is presented through a NavController.
 */
package io.jibble.desktopclient.ui.kiosk

import io.jibble.desktopclient.utils.navigation.NavController

interface KioskRouteContract {
    fun presentKiosk(navController: NavController)
}
