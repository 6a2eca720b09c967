// Stand-in for three kamel 1.x members the app calls (HttpUrlFetcher, imageBitmapDecoder and
// KamelImage(resource = { ... })): no served kamel has them in a form that works on ktor 3.
// They are written against kamel 0.9.3's Fetcher/Decoder/KamelImage and
// ktor 3; kamel 0.9.3 does the rest (cache, asyncPainterResource, LocalKamelConfig).

package io.kamel.core.fetcher

import io.kamel.core.DataSource
import io.kamel.core.Resource
import io.kamel.core.config.ResourceConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import io.ktor.http.Url
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Fetches http(s) URLs with the given client and hands the whole body to the decoder. */
class HttpUrlFetcher(private val client: HttpClient) : Fetcher<Url> {
    override val inputDataKClass: KClass<Url> = Url::class

    override val source: DataSource = DataSource.Network

    override val Url.isSupported: Boolean
        get() = protocol.name == "https" || protocol.name == "http"

    override fun fetch(data: Url, resourceConfig: ResourceConfig): Flow<Resource<ByteReadChannel>> = flow {
        val response = client.get(data)
        if (!response.status.isSuccess()) {
            emit(Resource.Failure(IllegalStateException("HTTP ${response.status.value} for $data"), source))
            return@flow
        }
        emit(Resource.Success(ByteReadChannel(response.readRawBytes()), source))
    }
}
