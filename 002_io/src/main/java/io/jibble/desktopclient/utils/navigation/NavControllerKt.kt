/*
 * Creates the navigation controller once per composition site and keeps it across recompositions,
 * wrapped in observable state.
 */
@file:JvmName("NavControllerKt")

package io.jibble.desktopclient.utils.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Remembers a [NavController] that starts at [startDestination] with an empty back stack.
 */
@Composable
fun rememberNavController(
    startDestination: String,
    backStack: Set<String> = emptySet()
): MutableState<NavController> {
    // A fresh set is built on every recomposition, but only the first one reaches the controller;
    // later calls return the remembered state.
    val backstackScreens = mutableSetOf<String>()
    return rememberSaveable {
        mutableStateOf(
            NavController(
                startDestination = startDestination,
                backStackScreens = backstackScreens
            )
        )
    }
}
