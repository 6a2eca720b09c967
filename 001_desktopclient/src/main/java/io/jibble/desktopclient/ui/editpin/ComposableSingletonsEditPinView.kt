/*
 * Keeps a composable lambda in a top-level value, so each composition reuses one instance; it
 * draws the localized cancel label in the theme's orange with h6 typography.
 */
package io.jibble.desktopclient.ui.editpin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

// Label content of the cancel text button.
internal val cancelButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = stringResource(R.strings.action_cancel),
        color = JibbleTheme.colors.orange,
        style = Font.getJibbleTypography().h6
    )
}
