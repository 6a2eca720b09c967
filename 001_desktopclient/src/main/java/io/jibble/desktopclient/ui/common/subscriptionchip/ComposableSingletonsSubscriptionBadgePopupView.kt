/*
 * Holds the two label contents for the subscription badge popup's buttons, each a single localized
 * Text in body2 style. They are RowScope lambdas, so either can be passed straight into a button's
 * content slot.
 */
package io.jibble.desktopclient.ui.common.subscriptionchip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

// Contents of the text buttons in the subscription badge popup
internal object ComposableSingletonsSubscriptionBadgePopupViewKt {
  /**
   * Orange label, unlike the white one used for the upgrade action.
   */
  var learnMoreButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(
        R.strings.subscription_badge_learn_more
      ), 
      color = JibbleTheme.colors.orange, 
      style = Font.jibbleTypography.body2
    )
  }

  var upgradeNowButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.strings.subscription_badge_upgrade_now), 
      color = Color.White, 
      style = Font.jibbleTypography.body2
    )
  }
}
