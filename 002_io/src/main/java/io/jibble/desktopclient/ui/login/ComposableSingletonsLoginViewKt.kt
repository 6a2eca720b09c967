/*
 * Holds the login screen's reusable composable content as static fields, each built once by
 * composableLambdaInstance with its own fixed integer key. Three parameterless lambdas render the
 * email, password and enterprise hint labels in body1 typography. Two lambdas take a RowScope
 * receiver: one shows the login action text, and the other shows a black icon followed by the
 * testing label. The fields share no mutable state, and nothing depends on the order they are used
 * in.
 */
package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

@Suppress("FunctionName")
object `ComposableSingletonsLoginViewKt` {

    /**
     * Because the lambda is stored in a static field and not rebuilt at each call site, every use
     * gets the same instance.
     */
    @JvmStatic
    internal val `lambda$1753653569` = composableLambdaInstance(
        1753653569,
        false,
        @Composable {
            Text(stringResource(R.strings.login_email), style = Font.JibbleTypography.body1)
        },
    ) as @Composable () -> Unit

    @JvmStatic
    internal val `lambda$-1159569367` = composableLambdaInstance(
        -1159569367,
        false,
        @Composable {
            Text(stringResource(R.strings.login_password), style = Font.JibbleTypography.body1)
        },
    ) as @Composable () -> Unit

    @JvmStatic
    internal val `lambda$-43524871` = composableLambdaInstance(
        -43524871,
        false,
        @Composable {
            Text(stringResource(R.strings.login_enterprise_hint), style = Font.JibbleTypography.body1)
        },
    ) as @Composable () -> Unit

    /**
     * The RowScope receiver lets this content go into row-based content slots; the scope itself is
     * ignored, since only a Text is emitted.
     */
    @JvmStatic
    internal val `lambda$417932856` = composableLambdaInstance(
        417932856,
        false,
        @Composable { _: RowScope ->
            Text(stringResource(R.strings.login_action_login))
        },
    ) as @Composable RowScope.() -> Unit

    /**
     * A single brandColor value tints both the icon and the text, so changing it recolours the
     * whole row.
     */
    @JvmStatic
    internal val `lambda$-482875147` = composableLambdaInstance(
        -482875147,
        false,
        @Composable { _: RowScope ->
            val brandColor = Color.Black
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The icon is fixed at 28.8 dp square.
                Icon(
                    painter = painterResource(R.images.ic_jibble),
                    contentDescription = "open-developer-tools",
                    modifier = Modifier.size(28.8.dp),
                    tint = brandColor,
                )
                // The 8 dp start padding separates the text from the icon. align(CenterVertically)
                // overrides the Row's Top alignment for the text only.
                Text(
                    text = stringResource(R.strings.settings_testing),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .align(Alignment.CenterVertically),
                    color = brandColor,
                    style = testingRowTextStyle(),
                )
            }
        },
    ) as @Composable RowScope.() -> Unit
}
