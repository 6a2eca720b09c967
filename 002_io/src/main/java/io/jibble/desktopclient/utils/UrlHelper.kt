/*
 * Builds a full picture URL by putting the storage host from KtorProvider in front of a relative
 * picture path.
 */
package io.jibble.desktopclient.utils

import io.jibble.desktopclient.service.api.KtorProvider

class UrlHelper(private val ktorProvider: KtorProvider) {
	fun imageUrl(pictureUrl: String?): String? {
		// Null or empty paths give null instead of a bare host.
		if (pictureUrl.isNullOrEmpty()) return null
		val pictureHost = ktorProvider.getHostForBaseUrl("https://storage.prod.service.example/")
		return "$pictureHost$pictureUrl"
	}
}
