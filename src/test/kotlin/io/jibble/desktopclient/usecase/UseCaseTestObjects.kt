package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.platform.NativeAPIInterface
import java.lang.reflect.Proxy

/**
 * A native API that answers every yes/no question with [answer] and does nothing else, so the
 * tests run without the native library.
 */
internal fun nativeApiAnswering(answer: Boolean): NativeAPIInterface =
    Proxy.newProxyInstance(
        NativeAPIInterface::class.java.classLoader,
        arrayOf(NativeAPIInterface::class.java),
    ) { _, method, _ -> if (method.returnType == Boolean::class.javaPrimitiveType) answer else null } as NativeAPIInterface

/**
 * An instance whose constructor never ran, for a collaborator the test never reaches (HTTP
 * clients, analytics sender).
 */
internal inline fun <reified T> unreachedCollaborator(): T {
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, T::class.java) as T
}
