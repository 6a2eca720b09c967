/*
 * Two composable lambdas fill a RowScope with one settings menu entry each: signing out and
 * opening the language selector. Both use the same layout. A nested Row starts at the left with a
 * black 24 dp icon, then a black body1 label 8 dp to its right, then a Spacer. Because each lambda
 * is a field of an object, it is created once and the same instance is returned on every read.
 */
package io.jibble.desktopclient.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

@Suppress("all")
internal object `ComposableSingletonsSettingsViewKt` {
  /**
   * Content for the sign-out entry. The icon's content description is the fixed string "sign-out",
   * while the label text comes from the string resources.
   */
  internal val `lambda$-756304664`:
      @Composable
      RowScope.() -> Unit =
      { 
        
        Row(
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top
        ) {
          Icon(painter = painterResource(R.images.ic_sign_out), contentDescription =
              "sign-out",
              modifier = Modifier.size(24.dp), tint = Color.Black)
          
          // align(CenterVertically) overrides the Row's Top alignment for the label only, so a
          // label shorter than the 24 dp icon sits at the icon's middle.
          Text(text = stringResource(R.strings.settings_sign_out), modifier =
              Modifier.padding(start = 8.dp).align(Alignment.CenterVertically),
              color = Color.Black, style = Font.JibbleTypography.body1)
          
          // The Spacer takes the width left after the icon and label, so the row spans its parent
          // with the entry packed at the start.
          Spacer(modifier = Modifier.fillMaxWidth())
        }
      }
  
  /**
   * Content for the language entry, built the same way with the language icon and label.
   */
  internal val `lambda$1796506362`:
      @Composable
      RowScope.() -> Unit =
      { 
        
        Row(
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top
        ) {
          Icon(painter = painterResource(R.images.ic_language), contentDescription =
              "open-language-selector",
              modifier = Modifier.size(24.dp), tint = Color.Black)
          
          Text(text = stringResource(R.strings.settings_language), modifier =
              Modifier.padding(start = 8.dp).align(Alignment.CenterVertically),
              color = Color.Black, style = Font.JibbleTypography.body1)
          
          Spacer(modifier = Modifier.fillMaxWidth())
        }
      }
}
