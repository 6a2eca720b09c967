/*
 * Fetches an organization's subscription from the billing service through the shared Ktor client,
 * with the plan's feature set expanded, and maps the first result to a Subscription; a non-success
 * status or an empty result throws an Error.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.domain.mapping.SubscriptionMapping
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.request.host
import io.ktor.http.isSuccess

class RemoteSubscriptionDataSource(private val ktorProvider: KtorProvider) {

    suspend fun getSubscription(organizationId: String): Subscription {
        // The backslash stops Kotlin treating $expand as a string template, so the literal dollar
        // sign is sent, as in the parameter names below.
        val expandQuery = "plan(\$expand=featureSet)"
        val filters = "organizationId eq $organizationId"
        val response = ktorProvider.apiService.prepareGet("/v1/Subscriptions") {
            host = ktorProvider.getHostForBaseUrl("billing.prod.service.example")
            parameter("\$filter", filters)
            parameter("\$expand", expandQuery)
        }.execute()
        if (!response.status.isSuccess()) {
            throw Error(response.errorMessage())
        }
        val subscriptionList = response.body<ResponseList<SubscriptionMapping?>>()
        // Elements are nullable: an empty list and a null first element both end in the No
        // subscription error, and any later elements are ignored.
        return subscriptionList.value.firstOrNull()?.subscription()
            ?: throw Error("No subscription")
    }

}
