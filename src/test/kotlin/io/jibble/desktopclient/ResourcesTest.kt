package io.jibble.desktopclient

import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.StringResource
import java.util.Locale
import java.util.ResourceBundle
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class ResourcesTest {
    private fun <T> members(holder: Any, type: Class<T>): List<Pair<String, T>> =
        holder.javaClass.declaredFields.filter { type.isAssignableFrom(it.type) }.map {
            it.isAccessible = true
            it.name to type.cast(it.get(holder))
        }

    @Test
    fun everyStringKeyIsInTheBundle() {
        val strings = members(R.strings, StringResource::class.java)
        assertTrue(strings.size > 700)
        strings.forEach { (name, resource) ->
            val bundle = ResourceBundle.getBundle(resource.bundleName, Locale.ENGLISH, R::class.java.classLoader)
            assertTrue(bundle.containsKey(resource.key), "no text for $name")
            assertTrue(resource.localized(Locale.ENGLISH).isNotBlank())
        }
    }

    @Test
    fun pluralsAndImagesResolve() {
        members(R.plurals, PluralsResource::class.java).forEach { (name, plural) ->
            assertEquals("2", plural.localized(Locale.ENGLISH, 2, 2).filter { it.isDigit() }, name)
        }
        members(R.images, ImageResource::class.java).forEach { (name, image) ->
            assertNotNull(R::class.java.classLoader.getResource(image.filePath), "no file for $name")
        }
    }
}
