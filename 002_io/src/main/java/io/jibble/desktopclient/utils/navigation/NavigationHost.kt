/*
 * Renders a navigation graph: build() runs the stored content lambda with a builder as its
 * receiver, so routes are declared by calling composable() inside it.
 */
package io.jibble.desktopclient.utils.navigation

import androidx.compose.runtime.Composable

class NavigationHost(
    val navController: NavController,
    val contents: @Composable NavigationGraphBuilder.() -> Unit
) {
    @Composable
    fun build() {
        val graphBuilder = NavigationGraphBuilder(navController = navController)
        graphBuilder.renderContents()
    }

    inner class NavigationGraphBuilder(
        val navController: NavController = this@NavigationHost.navController
    ) {
        @Composable
        fun renderContents() {
            this@NavigationHost.contents(this)
        }
    }
}

/**
 * Declares a screen of the graph: [content] is shown while [route] is the controller's current
 * screen.
 */
@Composable
fun NavigationHost.NavigationGraphBuilder.composable(
    route: String,
    content: @Composable () -> Unit
) {
    // Reading the state here subscribes this scope, so a navigate() call recomposes it; unmatched
    // routes emit nothing.
    if (navController.currentScreen.value == route) {
        content()
    }
}
