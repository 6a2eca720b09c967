// Stand-in for kamel 1.x's imageBitmapDecoder (see stubs/io/kamel/core/fetcher/HttpUrlFetcher.kt): decodes
// PNG/JPEG/... bytes with skia, reading the channel with ktor 3.
package io.kamel.image.decoder

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import io.kamel.core.config.ResourceConfig
import io.kamel.core.decoder.Decoder
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.toByteArray
import kotlin.reflect.KClass
import org.jetbrains.skia.Image

val imageBitmapDecoder: Decoder<ImageBitmap> = object : Decoder<ImageBitmap> {
    override val outputKClass: KClass<ImageBitmap> = ImageBitmap::class

    override suspend fun decode(channel: ByteReadChannel, resourceConfig: ResourceConfig): ImageBitmap =
        Image.makeFromEncoded(channel.toByteArray()).toComposeImageBitmap()
}
