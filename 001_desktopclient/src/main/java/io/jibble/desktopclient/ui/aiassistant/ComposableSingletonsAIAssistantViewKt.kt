package io.jibble.desktopclient.ui.aiassistant

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

// Shared composable lambdas used by AIAssistantView.
internal object ComposableSingletonsAIAssistantViewKt {
    // New chat icon
    val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_new_chat),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
        )
    }

    // Security icon
    val lambda2: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_security),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
        )
    }

    // Dropdown item shown when there are no previous chats
    val lambda3: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.ai_assistant_no_previous_chats),
            color = JibbleTheme.colors.grayBlack30,
            style = Font.jibbleTypography.body1,
        )
    }

    // Dropdown item for loading more chats
    val lambda4: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.ai_assistant_load_more),
            color = JibbleTheme.colors.grayBlack30,
            style = Font.jibbleTypography.body1,
        )
    }

    // Send message icon
    val lambda5: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_arrow_chat_send),
            contentDescription = null,
            tint = JibbleTheme.colors.grayBlack30,
        )
    }
}
