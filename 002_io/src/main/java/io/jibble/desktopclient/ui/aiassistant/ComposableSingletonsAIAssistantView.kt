/*
 * Keeps five fixed composable lambdas as properties of a singleton object, so each is built once
 * and the same instance can be passed wherever a content slot is expected. The icons load images
 * through moko's painterResource, and the labels load strings through stringResource, styled with
 * the project's Colors and Font values.
 */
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

// Shared composable lambdas used by AIAssistantView.
internal object ComposableSingletonsAIAssistantView {

    /**
     * The icon is decorative: contentDescription is null, so accessibility services skip it, and
     * its size is fixed at 36 dp.
     */
    val newChatIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_new_chat),
            contentDescription = null,
            modifier = Modifier.size(36.dp)
        )
    }

    val securityIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_security),
            contentDescription = null,
            modifier = Modifier.size(36.dp)
        )
    }

    /**
     * The RowScope receiver lets this lambda be passed where RowScope.() -> Unit content is
     * expected; the body uses nothing from the receiver.
     */
    val noPreviousChatsText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.ai_assistant_no_previous_chats),
            color = Colors.GRAY_BLACK_30,
            style = Font.JibbleTypography.body1
        )
    }

    val loadMoreText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.ai_assistant_load_more),
            color = Colors.GRAY_BLACK_30,
            style = Font.JibbleTypography.body1
        )
    }

    /**
     * Unlike the two icons above, this one has no size modifier, so it takes the default icon
     * size.
     */
    val sendIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_arrow_chat_send),
            contentDescription = null,
            tint = Colors.GRAY_BLACK_30
        )
    }
}
