/*
 * Keeps a ready-made composable lambda for the kiosk people list. It draws one loading row inside
 * a lazy list item scope: a full-width box with vertical padding and a small progress spinner in
 * its centre.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.utils.JibbleTheme

object ComposableSingletonsKioskPeopleListView {
    // Loading indicator row shown as an item of the people list
    internal val lambda575585206: @Composable LazyItemScope.() -> Unit = {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
        ) {
            // The spinner is fixed at 20.dp inside the box's 12.dp vertical padding, and it takes
            // its orange colour from JibbleTheme rather than the Material default.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = JibbleTheme.colors.orange,
            )
        }
    }
}
