/*
 * Renders one time entry as a clickable list row, taking every shown value from a
 * TimeEntryListItemViewModel and reporting taps back through selectTimeEntry. TimeEntryView stacks
 * a top spacer, a content row and a divider. Inside the row, timeEntryInfo fills the weighted left
 * side: a header with icon, action time, time zone, flags, delete chip and an optional progress
 * indicator, then activity and project chips, notes and break name. actionLengthText sits on the
 * right. Most nullable fields are skipped when null, while actionTime and actionTimeSpan fall back
 * to empty text.
 */
package io.jibble.desktopclient.ui.common.timeEntrylistitemview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.deletechip.DeleteChip
import io.jibble.desktopclient.ui.common.hoverable.HoverableView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun ColumnScope.TimeEntryView(itemViewModel: TimeEntryListItemViewModel) {
  // The click target is the whole column, so taps on the top spacer and the divider also select
  // the entry.
  Column(
    modifier =
      Modifier.clickable {
        itemViewModel.selectTimeEntry()
      }) {
    Spacer(Modifier.height(12.dp))
    Row(
      modifier =
        Modifier.wrapContentHeight().padding(
          vertical = 0.dp,
          horizontal = 16.dp,
        ),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      timeEntryInfo(itemViewModel)
      // When this is false, the weight(1F) column in timeEntryInfo takes the full row width.
      if (itemViewModel.actionTimeSpanVisible) {
        actionLengthText(itemViewModel)
      }
    }
    line()
  }
}

@Composable
private fun RowScope.timeEntryInfo(viewModel: TimeEntryListItemViewModel) {
  // weight(1F) gives this column all width left after actionLengthText, so long notes wrap instead
  // of pushing the duration off the row.
  Column(
    modifier = Modifier.weight(1F).wrapContentHeight(),
  ) {
    timeEntryActionTimeFlags(viewModel)

    Row(
      verticalAlignment = Alignment.Top,
      modifier = Modifier.padding(
        top = 8.dp,
      ),
    ) {
      // The chip is composed only when an activity exists, and visibility is decided separately by
      // activityVisible.
      viewModel.timeEntryActivity?.let { activity ->
        activityChip(
          activityName = activity.name,
          activityColor = Colors.toColor(activity.color),
          visible = viewModel.activityVisible,
        )
      }

      // This spacer is composed even with no activity or project, leaving an 8dp gap.
      Spacer(Modifier.width(8.dp))

      viewModel.timeEntryProjectName?.let { projectName ->
        projectChip(projectName = projectName, show = viewModel.projectVisible)
      }
    }

    viewModel.notes?.let { notes ->
      Text(
        text = notes,
        modifier = Modifier.padding(
          start = 4.dp,
          top = 12.dp,
          bottom = 4.dp,
        ),
        color = Colors.GRAY_BLACK_50,
        style = Font.JibbleTypography.body1,
      )
    }

    viewModel.breakName?.let { breakName ->
      Text(
        text = breakName,
        modifier = Modifier.padding(
          start = 4.dp,
          top = 4.dp,
          bottom = 4.dp,
        ),
        color = Colors.BLACK,
        style = Font.JibbleTypography.body1,
      )
    }
  }
}

@Composable
private fun timeEntryActionTimeFlags(viewModel: TimeEntryListItemViewModel) {
  Row(
    verticalAlignment = Alignment.CenterVertically,
  ) {
    timeEntryIcon(viewModel)
    // orEmpty keeps this Text composed when actionTime is null, so the time zone and flags that
    // follow do not shift position.
    Text(
      text = viewModel.actionTime.orEmpty(),
      modifier = Modifier.padding(
        start = 8.dp,
      ),
      style = Font.JibbleTypography.body1,
    )

    viewModel.timeZone?.let { timeZone ->
      Text(
        text = timeZone,
        modifier = Modifier.padding(
          start = 4.dp,
        ),
        color = Colors.GRAY_BLACK_50,
        style = Font.JibbleTypography.body1,
      )
    }

    timeEntryFlags(viewModel)
    // The weighted spacer pushes the progress indicator to the right edge of the header row.
    Spacer(Modifier.weight(1F))
    if (viewModel.progressIndicatorVisible) {
      smallProgressIndicator()
    }
  }
}

@Composable
private fun timeEntryFlags(viewModel: TimeEntryListItemViewModel) {
  Row(
    verticalAlignment = Alignment.Top,
  ) {
    viewModel.flags.forEach { flag ->
      HoverableView(stringResource(flag.tooltipText)) {
        // Size is applied before padding, so the 34dp box minus 8dp on each side leaves an
        // 18dp-wide image.
        Image(
          painter = painterResource(flag.imageResource),
          contentDescription = null,
          modifier = Modifier.size(34.dp).padding(horizontal = 8.dp),
          colorFilter = ColorFilter.tint(flag.tintColor),
        )
      }
    }
    DeleteChip(viewModel.deletedBadgeVisible)
  }
}

@Composable
private fun timeEntryIcon(viewModel: TimeEntryListItemViewModel) {
  // With 8dp end padding, the 26dp box leaves 18dp for the icon.
  viewModel.icon?.let { icon ->
    Image(
      painter = painterResource(icon),
      contentDescription = null,
      modifier = Modifier.size(26.dp).padding(end = 8.dp),
    )
  }
}

@Composable
private fun RowScope.actionLengthText(viewModel: TimeEntryListItemViewModel) {
  Text(
    text = viewModel.actionTimeSpan.orEmpty(),
    modifier =
      Modifier.align(
        Alignment.CenterVertically,
      ).padding(
        end = 4.dp,
      ),
    color = Colors.GRAY_BLACK_70,
    style = Font.JibbleTypography.body2,
  )
}

@Composable
private fun line() {
  // Background comes after padding and height, so only the 1dp strip is coloured and the 12dp top
  // gap stays transparent.
  Box(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(top = 12.dp)
        .height(1.dp)
        .background(Colors.GRAY_BLACK_10),
  )
}
