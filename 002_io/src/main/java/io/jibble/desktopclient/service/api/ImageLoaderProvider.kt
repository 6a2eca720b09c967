/*
 * Builds a Kamel configuration that loads images through an OkHttp-backed Ktor client, decodes
 * them into bitmaps and keeps up to 100 in memory.
 */
package io.jibble.desktopclient.service.api

import io.kamel.core.config.KamelConfig
import io.kamel.core.config.KamelConfigBuilder
import io.kamel.core.fetcher.HttpUrlFetcher
import io.kamel.image.decoder.imageBitmapDecoder
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp

class ImageLoaderProvider {

  val kamelConfig: KamelConfig = KamelConfigBuilder().apply {
    imageBitmapCacheSize = 100
    val client = HttpClient(OkHttp) {
      // 10 * 1024 * 1024 bytes gives 10 MiB of HTTP cache.
      httpCache(10 * 1024 * 1024L)
    }
    fetcher(HttpUrlFetcher(client))
    decoder(imageBitmapDecoder)
  }.build()
}
