/*
 * Shows the two-factor input field's hint as text, using the localized hint string and the Nunito
 * Sans font.
 */
package io.jibble.desktopclient.ui.twofactor

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

@Composable
fun TwoFactorInputHint() {
    Text(text = stringResource(R.strings.two_factor_input_field_hint), fontFamily = Font.NunitoSans)
}
