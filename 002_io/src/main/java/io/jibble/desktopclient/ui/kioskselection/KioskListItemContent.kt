/*
 * Draws the kiosk at a list index as a KioskListItemView, marks it selected when its id matches
 * the view model's selected id, and attaches a click action that selects it.
 */
package io.jibble.desktopclient.ui.kioskselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.jibble.desktopclient.domain.KioskSetup

@Suppress("ktlint:standard:class-naming")
internal class KioskListItemContent(
    private val items: List<Any?>,
    private val viewModel: KioskSelectionViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Every entry in items must be a KioskSetup, and index must fall within items.
        val kiosk = items[index] as KioskSetup
        // A kiosk with a null id is never shown as selected, even when selectedKioskId is also
        // null.
        val selected = kiosk.id != null && (kiosk.id == viewModel.selectedKioskId)
        val selectAction =
            remember(kiosk, viewModel) {
                KioskListContentViewSelect(kiosk, viewModel)
            }
        KioskListItemView(
            kiosk = kiosk,
            selected = selected,
            onClick = selectAction,
        )
    }
}
