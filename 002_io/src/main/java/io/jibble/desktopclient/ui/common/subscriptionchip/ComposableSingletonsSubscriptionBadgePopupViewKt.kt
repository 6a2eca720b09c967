/*
 * Holds two composable lambdas that can be used as row content, each rendering one localized body2
 * text.
 */
package io.jibble.desktopclient.ui.common.subscriptionchip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

object ComposableSingletonsSubscriptionBadgePopupViewKt {
  /**
   * The learn-more text, drawn in orange.
   */
  val `lambda-2079657687`: @Composable RowScope.() -> Unit = { 
    Text(
      text = stringResource(R.strings.subscription_badge_learn_more),
      color = Colors.ORANGE,
      style = Font.JibbleTypography.body2
    )
  }

  /**
   * The upgrade-now text, drawn in white.
   */
  val `lambda-1146760370`: @Composable RowScope.() -> Unit = { 
    Text(
      text = stringResource(R.strings.subscription_badge_upgrade_now),
      color = Color.White,
      style = Font.JibbleTypography.body2
    )
  }

}
