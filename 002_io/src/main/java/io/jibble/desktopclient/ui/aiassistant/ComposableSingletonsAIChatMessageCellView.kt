/*
 * Keeps one fixed composable lambda in a singleton object: a white retry label in body2 style,
 * with its text read from moko's string resources.
 */
package io.jibble.desktopclient.ui.aiassistant

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

// Shared composable lambdas used by AIChatMessageCellView.
internal object ComposableSingletonsAIChatMessageCellView {

    /**
     * The RowScope receiver lets this lambda fill a parameter that expects row content, even
     * though the body does not use the receiver.
     */
    val retryText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.ai_assistant_retry),
            color = Color.White,
            style = Font.JibbleTypography.body2
        )
    }
}
