// Stand-in for kamel 1.x's KamelImage(resource = { ... }) (see
// stubs/io/kamel/core/fetcher/HttpUrlFetcher.kt), drawn by kamel 0.9.3's KamelImage.
package io.kamel.image

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import io.kamel.core.Resource

/** Shows the painter that [resource] loads; the lambda runs inside the image's box. */
@Composable
fun KamelImage(
    resource: @Composable BoxScope.() -> Resource<Painter>,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
) {
    Box(modifier, contentAlignment = alignment) {
        KamelImage(
            resource = resource(),
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            alignment = alignment,
            contentScale = contentScale,
        )
    }
}
