/*
 * Holds one stored composable lambda that draws a 16.dp close icon. The icon is tinted with the
 * theme colour grayBlack90, and the localized close string serves as its content description.
 */
package io.jibble.desktopclient.ui.kiosksettings

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.JibbleTheme

@Suppress("ClassName", "FunctionName")
internal object ComposableSingletonsKioskSettingsView {

  /**
   * This has no receiver, so it fits any plain composable slot. Because it is a val in an object,
   * the same lambda instance is reused across recompositions.
   */
  val `lambda-1172012628`: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.images.ic_close),
        contentDescription = stringResource(R.strings.action_close),
        modifier = Modifier.size(16.dp),
        tint = JibbleTheme.colors.grayBlack90,
    )
  }
}
