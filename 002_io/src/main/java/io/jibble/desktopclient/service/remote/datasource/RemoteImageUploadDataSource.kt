/*
 * Requests a pre-signed upload URL for a photo from the workspace API. The one suspend method logs
 * the request, sends a GET whose path holds the file name, content type and MD5, then either
 * throws on a failed status or maps the body into the domain upload URL.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.PhotoFileUploadUrl
import io.jibble.desktopclient.domain.mapping.PhotoFileUploadUrlMapping
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.LoggingService
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import org.koin.core.component.getScopeName

class RemoteImageUploadDataSource(
    private val ktorProvider: KtorProvider,
    private val loggingService: LoggingService,
) {

    suspend fun getFileUploadUrl(fileName: String, contentType: String, md5: String): PhotoFileUploadUrl {
        loggingService.info(getScopeName(), "Requesting file upload url")

        // Each value is URL-encoded, so reserved characters in a name cannot break the quoted,
        // comma-separated argument list inside the path.
        val httpResponse = ktorProvider.apiService.get("v1/GetFileUploadUrl(fileName='${fileName.encodeURLParameter()}',contentType='${contentType.encodeURLParameter()}',md5='${md5.encodeURLParameter()}')") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
        }

        // A failed status is thrown as an Error carrying the response's message, never returned,
        // so callers must catch it.
        return if (!httpResponse.status.isSuccess()) {
            throw Error(httpResponse.errorMessage())
        } else {
            httpResponse.body<PhotoFileUploadUrlMapping>().photoFileUploadUrl()
        }

    }

}
