/*
 * Renders one hour entry as a list item in Compose: a clickable column holding a header row,
 * activity and project chips, optional notes and a closing divider or spacer. The header row has a
 * label, source flag icons, a deleted badge and the duration. Every text, chip and visibility flag
 * is read from HourEntryListItemViewModel. The private helpers below only read that view model,
 * and the only thing sent back to it is the editHourEntry call made when the item is tapped.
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.toColor

@Composable
fun ColumnScope.HourEntryListItemView(viewModel: HourEntryListItemViewModel, showDivider: Boolean) {
    // The click modifier sits on the outer column, so tapping anywhere in the item, notes and
    // divider included, calls editHourEntry.
    Column(
        modifier = Modifier.clickable { viewModel.editHourEntry() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        Row(
            modifier = Modifier.padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.strings.hour_entry_list_item_added_hours),
                        modifier = Modifier.padding(top = 12.dp),
                        color = JibbleTheme.colors.black,
                        fontSize = 14.sp,
                        style = Font.jibbleTypography.body2)
                    Spacer(modifier = Modifier.width(8.dp))
                    hourEntryFlags(viewModel = viewModel)
                }
                Spacer(modifier = Modifier.height(8.dp))
                HourEntryInfo(viewModel = viewModel)
            }
            // This weighted spacer takes all width left over in the row, which pushes the deleted
            // badge and the duration to the right edge whatever the label and icon widths are.
            Spacer(Modifier.weight(1f))
            Box(modifier = Modifier.padding(top = 12.dp), contentAlignment = Alignment.TopStart){
                // DeleteChip is always composed here and gets the visibility flag itself, so
                // whether the badge shows is decided inside DeleteChip.
                DeleteChip(show = viewModel.deletedBadgeVisible)
            }
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = viewModel.hourEntryDuration,
                modifier = Modifier.padding(top = 12.dp),
                color = JibbleTheme.colors.grayBlack70,
                fontSize = 14.sp,
                style = Font.jibbleTypography.body2)
        }
        // When the notes are null, no Text is composed and no padding is reserved, so the item
        // goes straight to the divider or spacer.
        viewModel.hourEntryNotes?.let {
            Text(
                text = it,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body1
            )
        }

        // showDivider picks the item's bottom: with it, a 13dp-tall line block; without it, a 16dp
        // blank spacer.
        if (showDivider) {
            line()
        } else {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Padding comes before height in the chain, so the block is 13dp tall in total. The background is
 * drawn only on the inner 1dp, which leaves a 12dp gap above a 1dp full-width rule.
 */
@Composable
private fun line() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .height(1.dp)
            .background(JibbleTheme.colors.grayBlack10))
}

@Composable
private fun HourEntryInfo(viewModel: HourEntryListItemViewModel) {
    Row(
        modifier = Modifier.padding(top = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        // The activity chip needs two things to appear: a non-null activity, and the visibility
        // flag passed to activityChip. Its colour is converted with toColor.
        viewModel.hourEntryActivity?.let { activity ->
            activityChip(activityName = activity.name,
                color = activity.color.toColor(), show = viewModel.hourEntryActivityVisible)
        }
        // This 8dp spacer is added even when there is no activity, so the project chip is then
        // indented by 8dp.
        Spacer(modifier = Modifier.width(8.dp))
        viewModel.hourEntryProjectName?.let { projectName ->
            projectChip(projectName = projectName,
                show = viewModel.hourEntryProjectVisible)
        }
    }
}

/**
 * The icons are laid out left to right in a fixed order, and each one is tinted grayBlack30.
 */
@Composable
private fun hourEntryFlags(viewModel: HourEntryListItemViewModel) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        // The manual entry flag is passed visible = true, so it always shows. The other five
        // depend on view model flags.
        flagIcon(resource = R.images.ic_flag_manual_entry, tint = JibbleTheme.colors.grayBlack30, visible = true)
        flagIcon(resource = R.images.ic_flag_desktop_app, tint = JibbleTheme.colors.grayBlack30, visible = viewModel.desktopAppIconVisible)
        flagIcon(resource = R.images.ic_flag_mobile_app, tint = JibbleTheme.colors.grayBlack30, visible = viewModel.mobileAppIconVisible)
        flagIcon(resource = R.images.ic_flag_web_app, tint = JibbleTheme.colors.grayBlack30, visible = viewModel.webAppIconVisible)
        flagIcon(resource = R.images.ic_flag_chrome_extension, tint = JibbleTheme.colors.grayBlack30, visible = viewModel.chromeOSIconVisible)
        flagIcon(resource = R.images.ic_flag_messaging_apps, tint = JibbleTheme.colors.grayBlack30, visible = viewModel.messagingAppIconVisible)
    }
}

/**
 * A hidden flag composes nothing and takes no space. A shown one has a 30dp box with 8dp start and
 * 12dp top padding, so the image is drawn in a 22dp by 18dp area.
 */
@Composable
private fun flagIcon(resource: ImageResource, tint: Color, visible: Boolean) {
    if (visible){
        Image(painter = painterResource(resource),
            contentDescription = null,
            modifier = Modifier.size(30.dp).padding(start = 8.dp, top = 12.dp),
            colorFilter = ColorFilter.tint(tint))
    }
}
