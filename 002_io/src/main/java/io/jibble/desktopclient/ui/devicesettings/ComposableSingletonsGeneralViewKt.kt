/*
 * Holds five reusable composable item renderers, each receiving a list item typed as Any and
 * casting it to a concrete view model before drawing it. Activities become selectable chips with a
 * coloured border, projects become selectable chips, locations become rows showing selection
 * state, and both remaining entries draw a sleep-or-lock option. The cast is the only type check,
 * so each renderer must be handed items of the matching view model type.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.locationItem.LocationItemView
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.ui.common.whendesktopsleepsorlocksoption.WhenDesktopSleepsOrLocksOptionView
import io.jibble.desktopclient.utils.Colors

object `ComposableSingletons$GeneralViewKt` {
    internal val `lambda$-1153317479`: Function3<Any, Composer, Int, Unit> =
        composableLambdaInstance(-1153317479, /* tracked = */ false) @Composable {
                it: Any
            ->
            val activity: ActivityViewModel = it as ActivityViewModel
            activityChip(
                name = activity.name,
                borderColor = Colors.Companion.toColor(value = activity.color),
                isSelectable = true,
            )
        } as Function3<Any, Composer, Int, Unit>

    internal val `lambda$1644877186`: Function3<Any, Composer, Int, Unit> =
        composableLambdaInstance(1644877186, /* tracked = */ false) @Composable {
                it: Any
            -> projectChip(
            name = (it as ProjectViewModel).name,
            isSelectable = true,
        )
        } as Function3<Any, Composer, Int, Unit>

    internal val `lambda$-1570548063`: Function3<Any, Composer, Int, Unit> =
        composableLambdaInstance(-1570548063, /* tracked = */ false) @Composable {
                it: Any
            ->
            it as LocationViewModel
            LocationItemView(name = it.name, isSelected = it.isSelected)
        } as Function3<Any, Composer, Int, Unit>

    internal val `lambda$337757288`: Function3<Any, Composer, Int, Unit> =
        composableLambdaInstance(337757288, /* tracked = */ false) @Composable {
                it: Any
            ->
            WhenDesktopSleepsOrLocksOptionView(
                viewModel = it as WhenDesktopSleepsOrLocksItemViewModel,
                item = it,
            )
        } as Function3<Any, Composer, Int, Unit>

    internal val `lambda$-1521963376`: Function3<Any, Composer, Int, Unit> =
        composableLambdaInstance(-1521963376, /* tracked = */ false) @Composable {
                // Identical body to the renderer above, kept as a separate instance.
                it: Any
            ->
            WhenDesktopSleepsOrLocksOptionView(
                viewModel = it as WhenDesktopSleepsOrLocksItemViewModel,
                item = it,
            )
        } as Function3<Any, Composer, Int, Unit>
}
