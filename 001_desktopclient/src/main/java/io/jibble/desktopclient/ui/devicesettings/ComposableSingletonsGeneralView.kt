/*
 * Item renderers that each take an untyped item, cast it to one view model type and draw the
 * matching chip or option view. Any item of another type throws ClassCastException during
 * composition. Callers must therefore pair each renderer with lists of the right type.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.runtime.Composable

import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.locationItem.LocationItemView
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.ui.common.whendesktopsleepsorlocksoption.WhenDesktopSleepsOrLocksOptionView
import io.jibble.desktopclient.utils.toColor

/**
 * The activity's stored color is converted with toColor for the chip, and long names are allowed,
 * as in the project chip.
 */
internal val activityChipItem: @Composable ((Any) -> Unit) = {
    val activity = it as ActivityViewModel
    activityChip(
        activity.name,
        activity.color.toColor(),
        allowLongNames = true
    )
}

internal val projectChipItem: @Composable ((Any) -> Unit) = {
    val project = it as ProjectViewModel
    projectChip(project.name, allowLongNames = true)
}

/**
 * The selected state is read from the view model on each composition.
 */
internal val locationItem: @Composable ((Any) -> Unit) = {
    val location = it as LocationViewModel
    LocationItemView(location.name, location.isSelected)
}

/**
 * Passes the item twice: once as the raw value and once as the cast view model.
 */
internal val firstSleepOrLockOptionItem: @Composable ((Any) -> Unit) = {
    val option = it as WhenDesktopSleepsOrLocksItemViewModel
    WhenDesktopSleepsOrLocksOptionView(it, option)
}

/**
 * Same body as firstSleepOrLockOptionItem, but a distinct lambda value.
 */
internal val secondSleepOrLockOptionItem: @Composable ((Any) -> Unit) = {
    val option = it as WhenDesktopSleepsOrLocksItemViewModel
    WhenDesktopSleepsOrLocksOptionView(it, option)
}
