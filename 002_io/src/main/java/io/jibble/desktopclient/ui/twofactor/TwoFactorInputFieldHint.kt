/*
 * Shows the localized two-factor input hint as plain text in Nunito Sans.
 */
package io.jibble.desktopclient.ui.twofactor

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

object TwoFactorInputFieldHint {

    @Composable
    fun Content() {
        // The text comes from the shared string resources, so it follows the app's current locale.
        Text(
            text = stringResource(R.strings.two_factor_input_field_hint),
            fontFamily = Font.NunitoSans
        )
    }
}
