/*
 * Provides two ready-made contents for settings buttons: a language button and a sign-out button.
 * Each is a lambda with a RowScope receiver, so it can be passed wherever row-scoped content is
 * expected. Each one draws a 24dp black icon, a black body1 label, and a spacer that fills the
 * rest of the row.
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
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * The outer RowScope receiver lets this be passed as row content. The align call on the label
 * comes from the inner Row's own scope.
 */
val languageButtonContent: @Composable RowScope.() -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            painter = painterResource(R.images.ic_language),
            contentDescription = "open-language-selector",
            modifier = Modifier.size(24.dp),
            tint = JibbleTheme.colors.black,
        )
        // The label is centred vertically even though the row aligns its children to the top. This
        // lines the text up with the middle of the 24dp icon.
        Text(
            modifier = Modifier.padding(start = 8.dp).align(Alignment.CenterVertically),
            text = stringResource(R.strings.settings_language),
            style = Font.jibbleTypography.body1,
            color = JibbleTheme.colors.black
        )
        // The spacer takes whatever width the icon and label leave over, so both stay pinned to
        // the start.
        Spacer(Modifier.fillMaxWidth())
    }
}

/**
 * Same layout as languageButtonContent; only the icon, description and label resource differ.
 */
val signOutButtonContent: @Composable RowScope.() -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            painter = painterResource(R.images.ic_sign_out),
            contentDescription = "sign-out",
            modifier = Modifier.size(24.dp),
            tint = JibbleTheme.colors.black,
        )
        Text(
            modifier = Modifier.padding(start = 8.dp).align(Alignment.CenterVertically),
            text = stringResource(R.strings.settings_sign_out),
            style = Font.jibbleTypography.body1,
            color = JibbleTheme.colors.black
        )
        Spacer(Modifier.fillMaxWidth())
    }
}
