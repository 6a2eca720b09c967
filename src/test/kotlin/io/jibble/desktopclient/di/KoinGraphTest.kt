package io.jibble.desktopclient.di

import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.appModules
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.error.DefinitionParameterException
import org.koin.core.error.NoParameterFoundException
import org.koin.core.parameter.ParametersHolder

/**
 * The Koin graph that main() starts: every registered definition is resolved, so a definition
 * that no longer fits its class's constructor, or that asks for a type nobody registers, fails
 * here. Definitions that read caller parameters (parametersOf) are given stand-in values of the
 * types they read.
 */
@ExtendWith(TempHome::class)
class KoinGraphTest {
    @AfterTest
    fun stop() = stopKoin()

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionOfTheAppGraphResolves() {
        // The app data folder follows XDG_DATA_HOME when it is set, outside the throwaway home.
        assumeTrue(System.getenv("XDG_DATA_HOME") == null)
        val koin = startKoin {
            modules(appModules)
        }.koin

        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        assertTrue(definitions.size > 100, "only ${definitions.size} definitions")
        val failures = definitions.mapNotNull { definition ->
            val type = definition.primaryType
            var result = runCatching { koin.get<Any>(type, definition.qualifier, null) }
            if (result.exceptionOrNull()?.let(::asksForParameters) == true) {
                result = runCatching { koin.get<Any>(type, definition.qualifier) { CallerParameters() } }
            }
            result.exceptionOrNull()?.let { "${type.qualifiedName}: ${causes(it)}" }
        }
        assertTrue(failures.isEmpty(), "${failures.size} definitions fail:\n" + failures.joinToString("\n"))
    }

    private fun asksForParameters(error: Throwable): Boolean =
        generateSequence(error) { it.cause }.any { it is NoParameterFoundException || it is DefinitionParameterException }

    private fun causes(error: Throwable): String =
        generateSequence(error) { it.cause }.joinToString(" <- ") { "${it.javaClass.simpleName}: ${it.message?.take(300)}" }

    /**
     * What a caller hands in with parametersOf: each value is read by position as the type the
     * definition destructures, and a delegate asked for by type is a no-op implementation.
     */
    private class CallerParameters : ParametersHolder(mutableListOf()) {
        @Suppress("UNCHECKED_CAST")
        override fun <T> elementAt(i: Int, clazz: KClass<*>): T = stubOf(clazz.java) as T

        @Suppress("UNCHECKED_CAST")
        override fun <T> getOrNull(clazz: KClass<*>): T? =
            if (clazz.java.isInterface && clazz.java.simpleName.endsWith("Delegate")) stubOf(clazz.java) as T else null
    }
}

/** A plain value of [type]: defaults for primitives, empty collections, no-op interfaces, or a built object. */
private fun stubOf(type: Class<*>, depth: Int = 0): Any? = when {
    type == String::class.java || type == CharSequence::class.java -> ""
    type == java.lang.Boolean.TYPE || type == java.lang.Boolean::class.java -> false
    type == Integer.TYPE || type == Integer::class.java -> 0
    type == java.lang.Long.TYPE || type == java.lang.Long::class.java -> 0L
    type == java.lang.Double.TYPE || type == java.lang.Double::class.java -> 0.0
    type == java.lang.Float.TYPE || type == java.lang.Float::class.java -> 0f
    type == java.lang.Short.TYPE || type == java.lang.Short::class.java -> 0.toShort()
    type == java.lang.Byte.TYPE || type == java.lang.Byte::class.java -> 0.toByte()
    type == Character.TYPE || type == Character::class.java -> ' '
    type == Unit::class.java -> Unit
    type.isEnum -> type.enumConstants.first()
    type.isArray -> java.lang.reflect.Array.newInstance(type.componentType, 0)
    type.isAssignableFrom(java.util.ArrayList::class.java) -> mutableListOf<Any?>()
    type.isAssignableFrom(java.util.LinkedHashSet::class.java) -> mutableSetOf<Any?>()
    type.isAssignableFrom(java.util.LinkedHashMap::class.java) -> mutableMapOf<Any?, Any?>()
    type.isInterface -> Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.firstOrNull()
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "stub ${type.simpleName}"
            else -> if (method.returnType == Void.TYPE) null else stubOf(method.returnType, depth + 1)
        }
    }
    type.packageName == "java.time" -> runCatching { type.getMethod("now").invoke(null) }.getOrNull()
    depth > 4 -> null
    else -> runCatching { type.getField("INSTANCE").get(null) }.getOrNull()
        ?: type.declaredConstructors
            .filter { constructor -> constructor.parameterTypes.none { it.name == "kotlin.jvm.internal.DefaultConstructorMarker" } }
            .sortedBy { it.parameterCount }
            .firstNotNullOfOrNull { constructor ->
                runCatching {
                    constructor.isAccessible = true
                    constructor.newInstance(*constructor.parameterTypes.map { stubOf(it, depth + 1) }.toTypedArray())
                }.getOrNull()
            }
}
