/*
 * Defines composable lambdas: a light-gray hint label showing the localized migration phone-hint
 * string, and three identical renderers that draw an option as h5 text.
 */
package io.jibble.desktopclient.ui.signup

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

internal val migrationPhoneHintLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.strings.migration_phone_hint),
        color = Colors.LIGHT_GRAY_DEACTIVATED,
        style = Font.JibbleTypography.body1,
    )
}

/**
 * The option is typed Any and cast to String, so any non-String value throws ClassCastException;
 * companyOption2 and companyOption3 share this rule.
 */
internal val companyOption1: @Composable (Any) -> Unit = { option ->
    Text(option as String, style = Font.JibbleTypography.h5)
}

internal val companyOption2: @Composable (Any) -> Unit = { option ->
    Text(option as String, style = Font.JibbleTypography.h5)
}

internal val companyOption3: @Composable (Any) -> Unit = { option ->
    Text(option as String, style = Font.JibbleTypography.h5)
}
