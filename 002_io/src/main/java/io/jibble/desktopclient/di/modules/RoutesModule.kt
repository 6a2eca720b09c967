/*
 * Koin module that registers the three screen routes as singletons. Each is bound only under its
 * contract interface, so consumers must ask for the contract type, not the concrete route class.
 */
package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.ui.kiosk.KioskRoute
import io.jibble.desktopclient.ui.kiosk.KioskRouteContract
import io.jibble.desktopclient.ui.login.LoginRoute
import io.jibble.desktopclient.ui.login.LoginRouteContract
import io.jibble.desktopclient.ui.timeraction.TimerActionRoute
import io.jibble.desktopclient.ui.timeraction.TimerActionRouteContract
import org.koin.dsl.module

val routesModule = module {
    single<LoginRouteContract> { LoginRoute() }
    single<TimerActionRouteContract> { TimerActionRoute() }
    single<KioskRouteContract> { KioskRoute() }
}
