/*
 * Holds two stored composable lambdas for the kiosk selection screen. One is row content that
 * shows the localized retry text in white. The other is a lazy-list item that centres a small
 * orange loading spinner.
 */
package io.jibble.desktopclient.ui.kioskselection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.JibbleTheme

@Suppress("ClassName", "FunctionName")
internal object ComposableSingletonsKioskSelectionView {

  /**
   * The RowScope receiver means this can only be passed where row-shaped content is expected, such
   * as a button body.
   */
  val `lambda-518305761`: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.strings.kiosk_retry),
        color = Color.White,
    )
  }

  /**
   * The LazyItemScope receiver makes this usable only as an item inside a lazy list.
   */
  val pagingIndicator: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
      // A 20.dp spinner inside a full-width box with 12.dp of vertical padding makes the item
      // about 44.dp tall (20 + 12 + 12).
      CircularProgressIndicator(
          modifier = Modifier.size(20.dp),
          color = JibbleTheme.colors.orange,
      )
    }
  }
}
