/*
 * Holds composable lambdas, each built once at top level, that draw the rows and icons of the
 * time-entry details dialog. Most take an untyped item, cast it to an activity, project or
 * location view model, and draw the matching chip or list row. One draws a close icon. The
 * activity, project and location renderers each appear twice, with identical bodies and different
 * keys.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.locationItem.LocationItemView
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.toColor

/**
 * The cast throws ClassCastException unless the caller passes an ActivityViewModel, so only
 * activity items may reach this lambda.
 */
internal val lambda364769411JibbleTracker = composableLambdaInstance(
    key = 364769411,
    tracked = false,
    block = @Composable { item: Any ->
        val activityViewModel = item as ActivityViewModel
        // fixedWidth is always passed as true, and the stored colour value is converted with
        // toColor before it reaches the chip.
        activityChip(
            activityName = activityViewModel.name,
            color = activityViewModel.color.toColor(),
            fixedWidth = true
        )
    }
)

/**
 * Same cast rule as above: item must be a ProjectViewModel. No colour is passed, unlike the
 * activity chip.
 */
internal val lambda1227385589JibbleTracker = composableLambdaInstance(
    key = -1227385589,
    tracked = false,
    block = @Composable { item: Any ->
        val projectViewModel = item as ProjectViewModel
        projectChip(
            projectName = projectViewModel.name,
            fixedWidth = true
        )
    }
)

internal val lambda1818774911JibbleTracker = composableLambdaInstance(
    key = 1818774911,
    tracked = false,
    block = @Composable { item: Any ->
        val activityViewModel = item as ActivityViewModel
        activityChip(
            activityName = activityViewModel.name,
            color = activityViewModel.color.toColor(),
            fixedWidth = true
        )
    }
)

internal val lambda1995273307JibbleTracker = composableLambdaInstance(
    key = -1995273307,
    tracked = false,
    block = @Composable { item: Any ->
        val locationViewModel = item as LocationViewModel
        // The row only mirrors the model's isSelected flag, so a change in selection must be made
        // on the view model, not here.
        LocationItemView(
            locationName = locationViewModel.name,
            isSelected = locationViewModel.isSelected
        )
    }
)

internal val lambda2105572985JibbleTracker = composableLambdaInstance(
    key = -2105572985,
    tracked = false,
    block = @Composable { item: Any ->
        val projectViewModel = item as ProjectViewModel
        projectChip(
            projectName = projectViewModel.name,
            fixedWidth = true
        )
    }
)

internal val lambda1259421987JibbleTracker = composableLambdaInstance(
    key = -1259421987,
    tracked = false,
    block = @Composable {
        // painterResource loads the ic_close image from the shared resource bundle. The 20 dp size
        // and grayBlack90 tint are fixed in this lambda.
        val painter: Painter = painterResource(R.images.ic_close)
        // contentDescription is a literal rather than a localized string, so it reads "close" in
        // every language.
        Icon(
            modifier = Modifier.size(20.dp),
            painter = painter,
            contentDescription = "close",
            tint = JibbleTheme.colors.grayBlack90
        )
    }
)

/**
 * Like the other location renderer, this needs a LocationViewModel item, or the cast throws.
 */
internal val lambda845688489JibbleTracker = composableLambdaInstance(
    key = 845688489,
    tracked = false,
    block = @Composable { item: Any ->
        val locationViewModel = item as LocationViewModel
        LocationItemView(
            locationName = locationViewModel.name,
            isSelected = locationViewModel.isSelected
        )
    }
)
