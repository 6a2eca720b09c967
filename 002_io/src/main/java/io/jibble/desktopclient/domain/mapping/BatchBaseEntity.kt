package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

/**
 * One entry of an OData JSON batch: a request (id, method, url, headers, body) in BatchRequest,
 * or its answer (id, status, headers, body) in BatchResponse. Fields a side does not use stay
 * null.
 */
@Serializable
data class BatchBaseEntity<T>(
    val id: String? = null,
    val method: String? = null,
    val url: String? = null,
    val status: Int? = null,
    val headers: BatchHeader? = null,
    val body: T? = null,
)
