/*
 * Reports zero completed out of total, if a callback is given.
 */
package io.jibble.desktopclient.usecase

suspend fun importQueuedDataProgress(onProgress: (suspend (Int, Int) -> Unit)?, total: Int) {
    onProgress?.invoke(0, total)
}
