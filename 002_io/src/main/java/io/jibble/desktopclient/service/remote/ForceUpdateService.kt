/*
 * Fetches the platform's version file through the S3 client and turns it into a VersionInfo, or
 * throws. On a Mac it reads the macos folder and on any other system the windows folder. When a
 * failed response has a JSON body, its status becomes a typed JibbleError; otherwise the error
 * carries the response's own message.
 */
package io.jibble.desktopclient.service.remote

import io.jibble.desktopclient.domain.VersionInfo
import io.jibble.desktopclient.domain.mapping.VersionInfoMapping
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class ForceUpdateService(
    private val systemService: SystemService,
    private val ktorProvider: KtorProvider,
) {
    suspend fun getAppVersionInfo(): VersionInfo {
        val autoUpdateFolder =
            if (systemService.isMac()) "desktop/macos/prod/" else "desktop/windows/prod/"

        val response = ktorProvider.s3HttpClient.get(autoUpdateFolder + "version.json")

        return if (response.status.isSuccess()) {
            // A successful response whose body maps to null still throws.
            response.body<VersionInfoMapping?>()?.toVersionInfo() ?: throw Error("Version file not found")
        } else {
            if (response.contentType()?.match(ContentType.Application.Json) == true) {
                // 429 is matched before the 400..499 range, so it yields TooManyRequests, while
                // 404 gives BadRequestError and 302 gives MultipleChoicesError.
                throw when (response.status.value) {
                    429 -> JibbleError.TooManyRequests
                    in 300..399 -> JibbleError.MultipleChoicesError
                    in 400..499 -> JibbleError.BadRequestError
                    in 500..599 -> JibbleError.ServerError
                    else -> Error("Unknown error")
                }
            } else {
                throw Error(response.errorMessage())
            }
        }
    }
}
