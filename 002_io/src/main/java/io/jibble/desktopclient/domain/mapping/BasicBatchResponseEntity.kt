/*
 * Serializable batch response carrying an optional BatchError, returned by batchError().
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
class BasicBatchResponseEntity {

    var error: BatchError? = null

    fun batchError(): BatchError? {
        return error
    }
}
