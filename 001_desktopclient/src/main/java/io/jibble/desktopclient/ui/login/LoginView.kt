package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

private val emailLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.strings.login_email),
        style = Font.jibbleTypography.body1
    )
}

private val passwordLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.strings.login_password),
        style = Font.jibbleTypography.body1
    )
}

private val enterpriseHintLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.strings.login_enterprise_hint),
        style = Font.jibbleTypography.body1
    )
}

/**
 * The RowScope receiver lets this fill a Row-based content slot. No style is set, so the text
 * keeps the style its caller provides.
 */
private val loginButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.strings.login_action_login),
    )
}

/**
 * One colour is read here and used for both the icon tint and the text, so the two always match.
 */
private val testingRowContent: @Composable RowScope.() -> Unit = {
    val contentColor = JibbleTheme.colors.black

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // This fixed, unlocalised description is what accessibility services read for the icon.
        Icon(
            painter = painterResource(R.images.ic_jibble),
            contentDescription = "open-developer-tools",
            modifier = Modifier.size(28.8.dp),
            tint = contentColor,
        )

        // The Row aligns children to Top, but this modifier centres only the text against the 28.8
        // dp icon.
        Text(
            text = stringResource(R.strings.settings_testing),
            modifier = Modifier.padding(start = 8.dp).align(Alignment.CenterVertically),
            color = contentColor,
            style = testingRowTextStyle(),
        )
    }
}
