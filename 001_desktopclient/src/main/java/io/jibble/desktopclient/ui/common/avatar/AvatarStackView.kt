/*
 * Draws a horizontal row of circular avatars for a list of people, showing at most maxVisible of
 * them and a round "+N" bubble that counts the rest. The row uses negative spacing so each circle
 * slides under the previous one's edge, and every circle gets a thin surface-coloured ring so the
 * overlaps stay readable.
 */
package io.jibble.desktopclient.ui.common.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun AvatarStackView(
    people: List<KioskPersonUI>,
    avatarSize: Dp = 32.dp,
    maxVisible: Int = 5
) {
    // take returns the whole list when it is shorter, and throws on a negative maxVisible.
    val visible = people.take(maxVisible)
    // For example, 8 people with maxVisible 5 gives overflow 3.
    val overflow = people.size - visible.size

    // With the default 32.dp size the gap is -6.4.dp, a fifth of each circle.
    Row(
        horizontalArrangement = Arrangement.spacedBy(-(avatarSize / 5f)), // overlap
        verticalAlignment = Alignment.Top
    ) {
        visible.forEach { person ->
            AvatarView(
                imageUrl = person.imageUrl,
                initials = person.initials,
                size = avatarSize,
                modifier = Modifier.border(1.5.dp, JibbleTheme.colors.surface, CircleShape)
            )
        }

        if (overflow > 0) {
            // The bubble uses the same size and border as the avatars so it lines up with them.
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .border(1.5.dp, JibbleTheme.colors.surface, CircleShape)
                    .clip(CircleShape)
                    .background(JibbleTheme.colors.grayBlack5),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "+$overflow",
                    modifier = Modifier.padding(horizontal = 2.dp),
                    color = JibbleTheme.colors.grayBlack50,
                    style = Font.jibbleTypography.subtitle1,
                )
            }
        }
    }
}
