/*
 * Queues imported clients in a local store and later uploads them one by one to the remote
 * service. drainImportClients loads a person's pending rows and passes them to ImportDrainLoop,
 * which runs uploadSingleClient for each row. A row is deleted locally once it is created remotely
 * or found to exist already, and other create errors are written back onto the row. Duplicates are
 * matched against a remote client list fetched lazily and shared within a drain, and the caller is
 * told of the id change. If the loop stops with ImportDrainStopped, the rows still pending get
 * that stop's status and message.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Client
import io.jibble.desktopclient.domain.ImportClient
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.db.LocalImportClientDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteClientDataSource
import io.jibble.desktopclient.utils.error.JibbleError
import org.koin.core.component.getScopeName
import kotlin.coroutines.cancellation.CancellationException

class ClientRepository(
    private val remoteClientDataSource: RemoteClientDataSource,
    private val localImportClientDataSource: LocalImportClientDataSource,
    private val importDrainLoop: ImportDrainLoop,
    private val loggingService: LoggingService
) : RepositoryProvider() {

    /**
     * Null means not fetched yet; findExistingClientId fills it, so all duplicate lookups within
     * one drain share a single getClients call.
     */
    private var remoteClientsCache: List<Client>? = null

    suspend fun enqueueImportClients(clients: List<ImportClient>) {
        localImportClientDataSource.saveImportClients(clients)
    }

    suspend fun getPendingImportClientsCount(personId: String): Int {
        return localImportClientDataSource.getPendingCount(personId)
    }

    suspend fun getFailedImportClientsCount(personId: String): Int {
        return localImportClientDataSource.getFailedCount(personId)
    }

    suspend fun getInterruptedImportClientsCount(personId: String): Int {
        return localImportClientDataSource.getInterruptedCount(personId)
    }

    suspend fun resetFailedImportClients(personId: String) {
        localImportClientDataSource.resetImportClientErrors(personId)
    }

    suspend fun clearImportClients(personId: String) {
        localImportClientDataSource.deleteImportClientsForPerson(personId)
    }

    suspend fun drainImportClients(
        personId: String,
        onRowProcessed: (suspend (Int) -> Unit)?,
        onClientRemapped: (suspend (oldClientId: String, newClientId: String) -> Unit)?
    ) {
        val pending = localImportClientDataSource.loadPendingImportClients(personId)
        // With nothing pending the drain returns early and the cache is left as it was.
        if (pending.isEmpty()) return

        // Drop the cached remote client list so this drain works against
        // a freshly fetched one, filled lazily by findExistingClientId.
        remoteClientsCache = null

        try {
            importDrainLoop.drain(pending, "Import clients") {
                uploadSingleClient(
                    client = it,
                    onClientRemapped = onClientRemapped
                )
                // Reports 1 after each row whose upload did not throw, including rows that only
                // had an error recorded.
                onRowProcessed?.invoke(1)
            }
        } catch (stopped: JibbleError.ImportDrainStopped) {
            storePendingRowsAsFailed(personId, stopped)
        }
    }

    private suspend fun storePendingRowsAsFailed(
        personId: String,
        stopped: JibbleError.ImportDrainStopped
    ) {
        // Rows already deleted by successful or duplicate uploads are no longer loaded, so only
        // the remainder receives the stop status and message.
        val stillPending = localImportClientDataSource.loadPendingImportClients(personId)
        stillPending.forEach { row ->
            localImportClientDataSource.updateImportClientError(row.id, stopped.statusCode, stopped.message)
        }
    }

    private suspend fun uploadSingleClient(
        client: ImportClient,
        onClientRemapped: (suspend (oldClientId: String, newClientId: String) -> Unit)?
    ) {
        try {
            remoteClientDataSource.createClient(client)
            // The row is deleted only after createClient returns, so a create that throws leaves
            // it queued.
            localImportClientDataSource.deleteImportClients(arrayOf(client.id))
            detectedConnection()
        } catch (error: JibbleError.ImportCreateError) {
            // This runs before the duplicate check, so a 402 aborts with SubscriptionLimitError
            // even if the message says the client already exists, and the row is not updated.
            if (isSubscriptionLimitError(error)) {
                throw JibbleError.SubscriptionLimitError
            }
            if (isAlreadyExistsError(error)) {
                resolveExistingClient(client, onClientRemapped)
            } else {
                // An apiCode of "x" gives " (code=x)"; a null apiCode gives an empty suffix.
                val codeSuffix = error.apiCode?.let { " (code=$it)" } ?: ""
                loggingService.error(
                    getScopeName(),
                    "Import client ${client.id} failed with ${error.statusCode}$codeSuffix",
                    error
                )
                localImportClientDataSource.updateImportClientError(client.id, error.statusCode, error.message)
            }
        } catch (error: JibbleError.ConnectionError) {
            // The row stays pending and the error propagates to the caller after the connection
            // state is flagged.
            detectedConnectionError()
            throw error
        }
    }

    private suspend fun resolveExistingClient(
        client: ImportClient,
        onClientRemapped: (suspend (oldClientId: String, newClientId: String) -> Unit)?
    ) {
        // Connection errors, TooManyRequests and cancellation propagate; any other lookup failure
        // is logged and treated as no match.
        val existingId = try {
            findExistingClientId(client)
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        } catch (error: JibbleError.TooManyRequests) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            loggingService.error(getScopeName(), "Import client ${client.id} existing-id lookup failed: ${error.message}")
            null
        }

        if (existingId == null) {
            loggingService.info(
                getScopeName(),
                "Import client ${client.id} already exists but no remote match found, keeping the queued id"
            )
        } else {
            onClientRemapped?.invoke(client.id, existingId)
        }
        // The row is removed in both branches, since the server already holds a matching client.
        localImportClientDataSource.deleteImportClients(arrayOf(client.id))
    }

    private suspend fun findExistingClientId(client: ImportClient): String? {
        val cache = remoteClientsCache ?: remoteClientDataSource.getClients().also {
            remoteClientsCache = it
        }

        // When the code is non-blank, codes are compared trimmed and case-insensitively, so " ab "
        // matches "AB"; if no code matches, the comparison falls back to trimmed names.
        val match = client.code?.takeIf { it.isNotBlank() }?.let { code ->
            cache.firstOrNull { it.code?.trim().equals(code.trim(), ignoreCase = true) }
        } ?: cache.firstOrNull { it.name.trim().equals(client.name.trim(), ignoreCase = true) }

        return match?.id
    }

    companion object {
        fun isAlreadyExistsError(error: JibbleError.ImportCreateError): Boolean {
            // A present apiCode alone decides: an apiCode of "other" with the message "already
            // exists" gives false.
            if (!error.apiCode.isNullOrBlank()) {
                return error.apiCode == "entity_save_failed_non_unique"
            }

            return isAlreadyExistsError(error.message)
        }

        private fun isAlreadyExistsError(message: String): Boolean {
            // && binds tighter than ||, so the last two phrases count only when both appear.
            return message.contains("already exists", ignoreCase = true) ||
                message.contains("must be unique", ignoreCase = true) ||
                message.contains("is unique", ignoreCase = true) ||
                message.contains("cannot be tracked because another instance with the key value") &&
                message.contains("is already being tracked")
        }

        fun isSubscriptionLimitError(error: JibbleError.ImportCreateError): Boolean {
            // Status 402 wins first; otherwise a non-blank apiCode is checked for the tokens, for
            // example "PLAN_LIMIT" matches "plan"; the message is only checked when apiCode is
            // blank.
            return when {
                error.statusCode == 402 -> true
                !error.apiCode.isNullOrBlank() -> SUBSCRIPTION_CODE_TOKENS.any {
                    error.apiCode.contains(it, ignoreCase = true)
                }
                else -> error.message.contains("subscription", ignoreCase = true)
            }
        }

        /**
         * Substrings of API error codes that indicate a subscription /
         * billing-plan cap being reached.
         */
        private val SUBSCRIPTION_CODE_TOKENS = listOf("subscription", "plan")
    }
}
