package io.jibble.desktopclient.utils

import androidx.compose.runtime.Composable

/**
 * Jibble theme accessor. Holds no storage of its own — every member reads from the
 * `CompositionLocal`s provided by [JibbleTheme].
 *
 * Usage at call sites:
 * ```
 * Box(modifier = Modifier.background(JibbleTheme.colors.orange))
 * ```
 *
 * The property is `@Composable` because `CompositionLocal.current` is only
 * readable from a composition. Call it from within composable scope.
 */
object JibbleTheme {
    val colors: JibbleColors
        /**
         * Resolved on every read, so it reflects the nearest provider; outside JibbleTheme the
         * read throws.
         */
        @Composable get() = LocalJibbleColors.current
}
