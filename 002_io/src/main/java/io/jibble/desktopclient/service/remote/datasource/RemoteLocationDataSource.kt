/*
 * Takes a KtorProvider as a plain constructor parameter, not a property, and declares no members.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.service.api.KtorProvider

class RemoteLocationDataSource(
    ktorProvider: KtorProvider,
)
