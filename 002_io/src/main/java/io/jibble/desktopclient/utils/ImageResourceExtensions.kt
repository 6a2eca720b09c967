/*
 * Reads an image resource's bytes through the resources class loader, throwing if the resource is
 * missing.
 */
package io.jibble.desktopclient.utils

import dev.icerock.moko.resources.ImageResource

fun ImageResource.toByteArray(): ByteArray =
    resourcesClassLoader
        .getResourceAsStream(filePath)!!
        .use { it.readBytes() }
