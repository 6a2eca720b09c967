/*
 * Talks to the remote NpsAnswers endpoint: it fetches the newest scheduled review and sends either
 * a dismissal or a score with feedback for it. Each call builds its request on ktorProvider's
 * shared client and takes its host from getHostForBaseUrl. Any non-success status becomes a thrown
 * Error carrying the response's error message. Both PATCH calls take a Review, such as one from
 * getAppReview, whose id goes into the request path.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.Review
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.domain.mapping.ReviewMapping
import io.jibble.desktopclient.domain.mapping.SkipAppReviewRequestMapping
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.request.host
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class RemoteAppReviewDataSource constructor(
    private val ktorProvider: KtorProvider
) {

    suspend fun getAppReview(): Review? {
        val response = ktorProvider.apiService.get {
            url("v1/NpsAnswers")
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            // Sorting by scheduledDate descending and keeping one row returns only the most
            // recently scheduled answer.
            parameter("\$orderby", "scheduledDate desc")
            parameter("\$top", "1")
            contentType(ContentType.Application.Json)
            method = HttpMethod.Get
        }

        if (response.status.isSuccess().not()) {
            throw Error(response.errorMessage())
        }
        // 204 counts as a success, so this check only works after the failure check above; a
        // no-content reply means there is no review.
        if (response.status.value == 204) {
            return null
        }
        val reviewList = response.body<ResponseList<ReviewMapping>>()
        // An empty value list also yields null rather than an error.
        return reviewList.value.firstOrNull()?.review()
    }

    suspend fun skipAppReview(review: Review, platform: String) {
        val response = ktorProvider.apiService.patch {
            url("v1/NpsAnswers/${review.id}")
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            // Skipping sends only the dismissed flag and platform, as a JSON body.
            setBody(
                SkipAppReviewRequestMapping(
                    dismissed = review.dismissed,
                    platform = platform
                )
            )
            contentType(ContentType.Application.Json)
            method = HttpMethod.Patch
        }

        if (response.status.isSuccess()) {
            return
        }

        throw Error(response.errorMessage())
    }

    suspend fun reviewApplication(review: Review, platform: String) {
        val response = ktorProvider.apiService.patch {
            url("v1/NpsAnswers/${review.id}")
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            // Unlike skipAppReview, these values go as query parameters, and no JSON content type
            // is set.
            parameter("dismissed", review.dismissed)
            parameter("platform", platform)
            parameter("score", review.score)
            parameter("feedback", review.feedback)
            method = HttpMethod.Patch
        }

        if (response.status.isSuccess()) {
            return
        }
        throw Error(response.errorMessage())
    }
}
