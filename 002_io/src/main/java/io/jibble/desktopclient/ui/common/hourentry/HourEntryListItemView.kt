/*
 * Renders one hour entry as a clickable list item in Compose, and tapping anywhere on it calls the
 * view model's editHourEntry. A header row stacks a title and source flag icons above the activity
 * and project chips, then pushes a delete badge and the duration to the right edge. Optional notes
 * follow, and the item ends with either a thin divider or blank space, as the caller chooses. All
 * text, chips and visibility flags are read from HourEntryListItemViewModel at composition time.
 */
package io.jibble.desktopclient.ui.common.hourentry

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.deletechip.DeleteChip
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

/**
 * Being an extension on ColumnScope, this can only be called inside a Column; showDivider picks
 * only the element that closes the item.
 */
@Composable
fun ColumnScope.HourEntryListItemView(viewModel: HourEntryListItemViewModel, showDivider: Boolean) {
    // The click modifier sits on the outermost Column, so taps on the notes, chips, flags or
    // spacing all start editing.
    val modifier = Modifier.clickable {
        viewModel.editHourEntry()
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.strings.hour_entry_list_item_added_hours),
                        modifier = Modifier.padding(top = 12.dp),
                        color = Colors.BLACK,
                        fontSize = 14.sp,
                        style = Font.JibbleTypography.body2
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    hourEntryFlags(viewModel)
                }
                Spacer(modifier = Modifier.height(8.dp))
                HourEntryInfo(viewModel)
            }
            // The weighted spacer takes all leftover row width, which moves the delete chip and
            // duration to the right edge; without it they would sit right after the info column.
            Spacer(modifier = Modifier.weight(1f))
            // The 12dp top padding here and on the duration text matches the title's top padding,
            // so the three line up.
            Box(
                modifier = Modifier.padding(top = 12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                DeleteChip(viewModel.deletedBadgeVisible)
            }
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = viewModel.hourEntryDuration,
                modifier = Modifier.padding(top = 12.dp),
                color = Colors.GRAY_BLACK_70,
                fontSize = 14.sp,
                style = Font.JibbleTypography.body2
            )
        }
        // Notes are drawn only when non-null, each with 20dp side and 4dp vertical padding.
        viewModel.hourEntryNotes?.let {
            Text(
                text = it,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                color = Colors.GRAY_BLACK_50,
                style = Font.JibbleTypography.body1
            )
        }
        // With no divider, a 16dp gap is used instead of the divider's 12dp gap plus 1dp bar.
        if (showDivider) {
            line()
        } else {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Padding comes before height and background, so the item grows by 13dp in total but only the last
 * 1dp is colored.
 */
@Composable
private fun line() {
    Box(modifier = Modifier.fillMaxWidth()
        .padding(top = 12.dp)
        .height(1.dp)
        .background(Colors.GRAY_BLACK_10)
    )
}


/**
 * A chip is composed only when its value is non-null, and the separate visible flag is passed to
 * the chip itself. The 8dp spacer is always placed, even when one or both chips are absent.
 */
@Composable
private fun HourEntryInfo(viewModel: HourEntryListItemViewModel) {
    Row(
        modifier = Modifier.padding(top = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The activity's color value is converted with Colors.toColor before being handed to the
        // chip.
        viewModel.hourEntryActivity?.let {
            activityChip(
                activity = it.name,
                color = Colors.toColor(it.color),
                visible = viewModel.hourEntryActivityVisible
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        viewModel.hourEntryProjectName?.let {
            projectChip(
                project = it,
                visible = viewModel.hourEntryProjectVisible
            )
        }
    }
}

/**
 * The manual entry flag is always shown because its visibility is hard-coded to true; the other
 * five follow view model flags, and every flag uses the same gray tint.
 */
@Composable
private fun hourEntryFlags(viewModel: HourEntryListItemViewModel) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        flagIcon(R.images.ic_flag_manual_entry, Colors.GRAY_BLACK_30, true)
        flagIcon(R.images.ic_flag_desktop_app, Colors.GRAY_BLACK_30, viewModel.desktopAppIconVisible)
        flagIcon(R.images.ic_flag_mobile_app, Colors.GRAY_BLACK_30, viewModel.mobileAppIconVisible)
        flagIcon(R.images.ic_flag_web_app, Colors.GRAY_BLACK_30, viewModel.webAppIconVisible)
        flagIcon(R.images.ic_flag_chrome_extension, Colors.GRAY_BLACK_30, viewModel.chromeOSIconVisible)
        flagIcon(R.images.ic_flag_messaging_apps, Colors.GRAY_BLACK_30, viewModel.messagingAppIconVisible)
    }
}

/**
 * A hidden flag emits nothing, so it takes no space and the visible flags pack to the left.
 * Because padding follows size(30dp), each icon draws in the 22dp by 18dp area left inside its
 * 30dp box.
 */
@Composable
private fun flagIcon(icon: ImageResource, filter: Color, visible: Boolean) {
    if (visible) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(30.dp).padding(top = 12.dp, start = 8.dp),
            colorFilter = ColorFilter.tint(filter)
        )
    }
}
