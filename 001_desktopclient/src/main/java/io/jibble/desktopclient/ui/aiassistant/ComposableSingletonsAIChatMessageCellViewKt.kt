package io.jibble.desktopclient.ui.aiassistant

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

// Shared composable lambdas used by AIChatMessageCellView.
internal object ComposableSingletonsAIChatMessageCellViewKt {
    // Retry button label
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.ai_assistant_retry),
            color = JibbleTheme.colors.surface,
            style = Font.jibbleTypography.body2,
        )
    }
}
