/*
 * Registers networking services as Koin singletons, so each type resolves to one shared instance
 * per container. Constructor arguments come from get(), which resolves by parameter type; those
 * types must be registered in a loaded module or creation fails when the instance is first
 * requested.
 */
package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.service.api.ImageLoaderProvider
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.DelayedRequestService
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.socket.SocketServiceTransport
import io.jibble.desktopclient.service.socket.SocketServiceTransportContract
import io.jibble.desktopclient.service.socket.WebsocketProvider
import io.jibble.desktopclient.utils.UrlHelper
import org.koin.dsl.module

val apiModule = module {


    // Bound under the contract interface, so consumers must request SocketServiceTransportContract
    // rather than the concrete class.
    single<SocketServiceTransportContract> {
        SocketServiceTransport(
            safeStorageService = get(),
            systemService = get(),
            coroutineExceptionHandlerProvider = get()
        )
    }

    single<SocketService> {
        // Positional get() calls resolve by the types of the SocketService constructor parameters,
        // in order.
        SocketService(
            get(),
            get()
        )
    }

    single<DelayedRequestService> {
        DelayedRequestService()
    }

    single<WebsocketProvider> {
        WebsocketProvider()
    }

    single<KtorProvider> {
        KtorProvider(
            internalRateLimitUseCase = get(),
            delayedRequestService = get(),
            safeStorageService = get(),
            uuidGeneratorService = get(),
            loggingService = get(),
            systemService = get(),
            pubSubService = get()
        )
    }



    single<ImageLoaderProvider> {
        ImageLoaderProvider()
    }

    single<UrlHelper> {
        // The explicit type argument ties UrlHelper to the KtorProvider singleton registered
        // above.
        UrlHelper(get<KtorProvider>())
    }

}
