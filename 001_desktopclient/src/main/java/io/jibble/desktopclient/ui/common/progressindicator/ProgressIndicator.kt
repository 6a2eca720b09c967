/*
 * Draws an orange circular spinner with a 3dp stroke in three sizes; the medium and large versions
 * sit in a Row between two equal-weight spacers so they are centred across the available width,
 * while the small one is placed wherever the caller puts it.
 */
package io.jibble.desktopclient.ui.common.progressindicator

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp

import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun smallProgressIndicator() {
    // Padding comes after size, so it is taken out of the 42dp box: the ring spans 42 − 2×8 =
    // 26dp.
    CircularProgressIndicator(
        color = JibbleTheme.colors.orange,
        strokeWidth = 3.dp,
        modifier = Modifier.size(42.dp).padding(8.dp)
    )
}

@Composable
fun mediumProgressIndicator() {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both spacers have weight 1, so they split the leftover width equally and keep the
        // spinner centred.
        Spacer(Modifier.weight(1f))
        // The ring spans 72 − 2×12 = 48dp.
        CircularProgressIndicator(
            color = JibbleTheme.colors.orange,
            strokeWidth = 3.dp,
            modifier = Modifier.size(72.dp).padding(12.dp)
        )
        Spacer(Modifier.weight(1f))
    }
}

@Composable
fun largeProgressIndicator() {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(Modifier.weight(1f))
        // The ring spans 96 − 2×16 = 64dp.
        CircularProgressIndicator(
            color = JibbleTheme.colors.orange,
            strokeWidth = 3.dp,
            modifier = Modifier.size(96.dp).padding(16.dp)
        )
        Spacer(Modifier.weight(1f))
    }
}
