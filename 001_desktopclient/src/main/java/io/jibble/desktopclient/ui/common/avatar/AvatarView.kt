/*
 * Draws a circular avatar of a given size, defaulting to 32 dp. When an image URL is present, it
 * loads that image and crops it to fill the circle. Otherwise it centers up to two characters of
 * the initials on a gray background.
 */
package io.jibble.desktopclient.ui.common.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import io.ktor.http.Url

@Composable
fun AvatarView(
    imageUrl: String?, initials: String, size: Dp = 32.dp, modifier: Modifier = Modifier
) {
    // The size is applied before the clip, and the clip before the background, so the gray fill
    // and the image are both cut to a circle of that diameter.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(JibbleTheme.colors.grayBlack5),
        contentAlignment = Alignment.Center
    ) {
        // A null URL and an empty URL both fall through to the initials branch.
        if (!imageUrl.isNullOrEmpty()) {
            KamelImage(
                resource = { asyncPainterResource(data = Url(imageUrl)) },
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // take(2) keeps at most two characters, so "ABC" shows "AB" and an empty string shows
            // only the gray circle.
            Text(
                text = initials.take(2),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.subtitle1,
                textAlign = TextAlign.Center
            )
        }
    }
}
