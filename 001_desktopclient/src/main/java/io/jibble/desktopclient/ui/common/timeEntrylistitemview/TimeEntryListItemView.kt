/*
 * Renders one time entry as a list row in Compose, taking every shown value and visibility switch
 * from a TimeEntryListItemViewModel. TimeEntryView is the public entry point: it builds a
 * clickable column holding a details row, an optional duration text and a divider. The private
 * helpers nest inside it: timeEntryInfo stacks the time line, the chips, the notes and the break
 * name, and timeEntryActionTimeFlags lays out the icon, time, time zone, flag icons, delete badge
 * and progress spinner. When a nullable view model field is null, the piece it feeds is left out
 * rather than drawn blank.
 */
package io.jibble.desktopclient.ui.common.timeEntrylistitemview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.deletechip.DeleteChip
import io.jibble.desktopclient.ui.common.hoverable.HoverableView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.toColor

/**
 * The ColumnScope receiver means this can only be called inside a Column.
 */
@Composable
fun ColumnScope.TimeEntryView(itemViewModel: TimeEntryListItemViewModel) {

    // The click target covers the whole item, spacer and divider included, so a click anywhere on
    // it calls selectTimeEntry.
    Column(modifier = Modifier.clickable {
        itemViewModel.selectTimeEntry()
    }) {
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.wrapContentHeight().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            timeEntryInfo(itemViewModel)
            // When actionTimeSpanVisible is false, the weighted info column takes the full row
            // width.
            if (itemViewModel.actionTimeSpanVisible) {
                actionLengthText(itemViewModel)
            }
        }

        line()
    }
}

@Composable
private fun RowScope.timeEntryInfo(viewModel: TimeEntryListItemViewModel) {
    // weight(1f) gives this column all the width left after the duration text, so the duration
    // keeps its natural width at the right edge.
    Column(modifier = Modifier.weight(1f).wrapContentHeight()) {
        timeEntryActionTimeFlags(viewModel)
        Row(
            modifier = Modifier.padding(top = 8.dp),
            verticalAlignment = Alignment.Top
        ) {
            viewModel.timeEntryActivity?.let {
                activityChip(it.name, it.color.toColor(), viewModel.activityVisible)
            }

            // The spacer is drawn even when there is no activity, so a project chip on its own
            // starts 8 dp in.
            Spacer(modifier = Modifier.width(8.dp))

            viewModel.timeEntryProjectName?.let {
                projectChip(it, viewModel.projectVisible)
            }
        }

        viewModel.notes?.let {
            Text(
                modifier = Modifier.padding(start = 4.dp, top = 12.dp, bottom = 4.dp),
                text = it,
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body1
            )
        }

        viewModel.breakName?.let {
            Text(
                modifier = Modifier.padding(start = 4.dp, top = 4.dp, bottom = 4.dp),
                text = it,
                color = JibbleTheme.colors.black,
                style = Font.jibbleTypography.body1
            )
        }
    }
}

@Composable
private fun timeEntryActionTimeFlags(viewModel: TimeEntryListItemViewModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        timeEntryIcon(viewModel)

        // A null actionTime still yields an empty Text, which keeps the 8 dp start gap in place.
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = viewModel.actionTime ?: "",
            style = Font.jibbleTypography.body1
        )
        viewModel.timeZone?.let {
            Text(
                modifier = Modifier.padding(start = 4.dp),
                text = it,
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body1
            )
        }

        timeEntryFlags(viewModel)

        // The weighted spacer pushes the progress indicator to the far right of the row.
        Spacer(modifier = Modifier.weight(1f))

        if (viewModel.progressIndicatorVisible) smallProgressIndicator()
    }
}

@Composable
private fun timeEntryFlags(viewModel: TimeEntryListItemViewModel) {

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Each flag gets a hover tooltip from its string resource, and its image carries no
        // content description.
        viewModel.flags.forEach { flag ->
            HoverableView(stringResource(flag.tooltipText)) {
                // The 34 dp size minus 8 dp of padding on each side leaves an 18 dp wide area for
                // the image.
                Image(
                    modifier = Modifier.size(34.dp).padding(horizontal = 8.dp),
                    painter = painterResource(flag.imageResource),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(flag.tintColor)
                )
            }
        }

        // The badge's visibility is passed in as a flag, so the chip is called on every
        // recomposition.
        DeleteChip(viewModel.deletedBadgeVisible)
    }
}

@Composable
private fun timeEntryIcon(viewModel: TimeEntryListItemViewModel) {
    // With no icon, neither the image nor its end padding is drawn.
    viewModel.icon?.let {
        Image(
            painterResource(it),
            contentDescription = null,
            modifier = Modifier.size(26.dp).padding(end = 8.dp)
        )
    }
}

@Composable
private fun RowScope.actionLengthText(viewModel: TimeEntryListItemViewModel) {
    Text(
        modifier = Modifier.align(Alignment.CenterVertically).padding(end = 4.dp),
        text = viewModel.actionTimeSpan ?: "",
        color = JibbleTheme.colors.grayBlack70,
        style = Font.jibbleTypography.body2
    )
}

@Composable
private fun line() {
    // Padding comes before height and background, which gives 12 dp of clear space above a 1 dp
    // tinted line; putting padding after them would tint the gap too.
    Box(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(1.dp).background(
            JibbleTheme.colors.grayBlack10
        )
    )
}
