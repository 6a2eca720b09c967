/*
 * Holds reusable composable lambdas for the company sign-up step: one draws the localized phone
 * hint in deactivated gray body1, and three item renderers draw a passed value as h5 Text.
 */
package io.jibble.desktopclient.ui.signup

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

internal val migrationPhoneHintText: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(R.strings.migration_phone_hint),
        style = Font.jibbleTypography.body1,
        color = JibbleTheme.colors.lightGrayDeactivated,
    )
}
/**
 * The item arrives typed as Any and is cast to String, so any non-String argument throws
 * ClassCastException during composition.
 */
internal val companyStepText164: @Composable (item: Any) -> Unit = @Composable { item ->
    Text(
        text = item as String,
        style = Font.jibbleTypography.h5,
    )
}
internal val companyStepText189: @Composable (item: Any) -> Unit = @Composable { item ->
    Text(
        text = item as String,
        style = Font.jibbleTypography.h5,
    )
}
internal val companyStepText214: @Composable (item: Any) -> Unit = @Composable { item ->
    Text(
        text = item as String,
        style = Font.jibbleTypography.h5,
    )
}
