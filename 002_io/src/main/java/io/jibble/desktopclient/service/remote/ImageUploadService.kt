/*
 * Uploads a local image file with an HTTP PUT to a full URL given by the caller, using the client
 * that has no base URL. The whole file is read into memory and always labelled JPEG, with optional
 * Content-MD5 and file-name metadata headers.
 */
package io.jibble.desktopclient.service.remote

import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.io.File
import java.io.FileNotFoundException

class ImageUploadService(private val ktorProvider: KtorProvider) {
    suspend fun uploadPhoto(
        url: String,
        filePath: String,
        contentMd5: String? = null,
        fileName: String? = null

    ) {
        val imageFile = File(filePath)
        // The existence check runs before any request, so a missing path throws
        // FileNotFoundException and nothing is sent.
        if (!imageFile.exists()) {
            throw FileNotFoundException("File doesn't exist")
        }

        ktorProvider.jsonApiServiceWithoutBaseUrl.put {
            method = HttpMethod.Put
            url(url)

            contentMd5?.let { md5 ->
                header("Content-MD5", md5)
            }

            fileName?.let { fn ->
                header("x-amz-meta-FileName", fn)
            }

            setBody(imageFile.readBytes())
            contentType(ContentType.Image.JPEG)
            method = HttpMethod.Put
        }
    }
}
