/*
 * Holds one reusable instance of each composable lambda the time entry details dialog draws: a
 * close icon and item renderers for locations, activities and projects. The renderers take an
 * untyped model and cast it to one view model type, so a caller must pass the matching type or a
 * ClassCastException is thrown. Lambdas are paired, with identical bodies and different keys.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.locationItem.LocationItemView
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.utils.Colors

// Shared composable lambdas used by the time entry details view.
object `ComposableSingletonsTimeEntryDetailsViewKt` {
    /**
     * Draws the close icon at 20 dp, tinted GRAY_BLACK_90, with "close" as its content
     * description. Because composableLambdaInstance is stored in a val, every use shares this one
     * lambda instead of creating a new one.
     */
    internal val `lambda$-1259421987`: @Composable () -> Unit = composableLambdaInstance(-1259421987, false, @Composable {
        Icon(
            painterResource(R.images.ic_close),
            "close",
            Modifier.size(20.dp),
            tint = Colors.GRAY_BLACK_90
        )
    }) as @Composable () -> Unit
    /**
     * After the cast, Kotlin smart-casts model, so isSelected is read without a second cast.
     */
    internal val `lambda$-1995273307`: @Composable (Any) -> Unit = composableLambdaInstance(-1995273307, false, @Composable { model: Any -> LocationItemView((model as LocationViewModel).name, model.isSelected) }) as @Composable (Any) -> Unit
    internal val `lambda$845688489`: @Composable (Any) -> Unit = composableLambdaInstance(845688489, false, @Composable { model: Any -> LocationItemView((model as LocationViewModel).name, model.isSelected) }) as @Composable (Any) -> Unit
    /**
     * The activity's color goes through Colors.toColor before the chip is drawn, and
     * allowLongNames is on.
     */
    internal val `lambda$1818774911`: @Composable (Any) -> Unit = composableLambdaInstance(1818774911, false, @Composable { model: Any -> activityChip((model as ActivityViewModel).name, Colors.toColor(model.color), allowLongNames = true) }) as @Composable (Any) -> Unit
    internal val `lambda$364769411`: @Composable (Any) -> Unit = composableLambdaInstance(364769411, false, @Composable { model: Any -> activityChip((model as ActivityViewModel).name, Colors.toColor(model.color), allowLongNames = true) }) as @Composable (Any) -> Unit
    /**
     * Project chips, unlike activity chips, get only the name and no color.
     */
    internal val `lambda$-1227385589`: @Composable (Any) -> Unit = composableLambdaInstance(-1227385589, false, @Composable { model: Any -> projectChip((model as ProjectViewModel).name, allowLongNames = true) }) as @Composable (Any) -> Unit
    internal val `lambda$-2105572985`: @Composable (Any) -> Unit = composableLambdaInstance(-2105572985, false, @Composable { model: Any -> projectChip((model as ProjectViewModel).name, allowLongNames = true) }) as @Composable (Any) -> Unit
}
