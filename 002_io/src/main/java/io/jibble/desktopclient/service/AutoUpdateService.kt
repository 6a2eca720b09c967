/*
 * Fetches update metadata and downloads the Windows installer through the client's S3 HTTP client.
 * getAutoUpdate reads version.json into an AutoUpdate. downloadAutoUpdate streams the installer
 * into a new temporary .msi file, reports progress to the delegate after each chunk, and returns
 * the file's path. Both methods throw Error when the server answers with a non-success status.
 */
package io.jibble.desktopclient.service

import io.jibble.desktopclient.domain.AutoUpdate
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressDelegate
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.prepareGet
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.exhausted
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.readRemaining
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.io.asSink

class AutoUpdateService(private val ktorProvider: KtorProvider) {
    suspend fun getAutoUpdate(): AutoUpdate {
        val response = ktorProvider.s3HttpClient.get("desktop/windows/prod/version.json")

        if (!response.status.isSuccess())
            throw Error(response.errorMessage())
        return response.body<AutoUpdate>()
    }

    suspend fun downloadAutoUpdate(delegate: UpdateProgressDelegate) : String {
        try {
            val file = withContext(Dispatchers.IO) {
                File.createTempFile("update", ".msi")
            }

            // With prepareGet and execute, the body is streamed inside the block rather than
            // buffered whole, and the response is only usable within that block.
            ktorProvider.s3HttpClient.prepareGet("desktop/windows/prod/jibble.msi").execute { httpResponse ->
                if (!httpResponse.status.isSuccess())
                    throw Error(httpResponse.errorMessage())

                // Without a Content-Length header the total falls back to 1, so the reported total
                // is never zero.
                val contentLength = httpResponse.contentLength() ?: 1L

                val channel: ByteReadChannel = httpResponse.body()
                var downloaded = 0L

                val outputStream = FileOutputStream(file).asSink()
                outputStream.use { output ->
                    while (!channel.exhausted()) {
                        val packet = channel.readRemaining()
                        downloaded += packet.remaining
                        packet.transferTo(output)
                        println("Received $downloaded bytes from ${httpResponse.contentLength()}")
                        // Progress uses the temp file's current size on disk, not the downloaded
                        // counter.
                        delegate.updateProgressUpdated(file.length(), contentLength)
                    }
                }
            }

            return file.path
        }
        catch (e: Exception) {
            // Cancellation is rethrown untouched so the coroutine stops normally. Errors thrown
            // for a failed status are not Exceptions, so they bypass this catch.
            if (e is CancellationException) throw e
            throw Error(e.message, e)
        }
    }
}
