/*
 * Remembers Retry-After deadlines per request, keyed by method, scheme, host and path.
 * checkDelayed returns a deadline while it is still pending and drops it once it has expired.
 */
package io.jibble.desktopclient.service.local

import io.ktor.http.Url
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class DelayedRequestService {

  private val delayedRequestMap = mutableMapOf<String, LocalDateTime>()

  fun register(method: String, url: Url, retryAfter: String) {
    val requestString = formatRequestString(method, url)
    // Delta seconds such as "120" mean now plus 120 seconds; any other value is tried as an RFC
    // 1123 date.
    val delayed = (retryAfter.toLongOrNull()?.let {
      LocalDateTime.now().plusSeconds(it)
    } ?: tryParseDateAsRFC1123String(retryAfter))

    if (delayed == null) {
      // A value that cannot be parsed clears any earlier delay for this request.
      delayedRequestMap.remove(requestString)
      return
    }

    delayedRequestMap[requestString] = delayed
  }

  fun checkDelayed(method: String, url: Url): LocalDateTime? {
    val requestString = formatRequestString(method, url)
    val delayed: LocalDateTime? = delayedRequestMap[requestString]

    if (delayed != null) {
      return if (delayed.isBefore(LocalDateTime.now())) {
        delayedRequestMap.remove(requestString)
        null
      } else {
        delayed
      }
    }

    return null
  }

  /**
   * Port and query are left out of the key, so requests that differ only in those share one delay.
   */
  private fun formatRequestString(method: String, url: Url): String {
    val urlScheme = url.protocol.name
    val urlHost = url.host
    val urlPath = url.encodedPath
    return "$method $urlScheme://$urlHost$urlPath"
  }

  private fun tryParseDateAsRFC1123String(retryAfter: String): LocalDateTime? = try {
    // Shifts the parsed instant into the system zone so it can be compared with
    // LocalDateTime.now().
    ZonedDateTime
      .parse(retryAfter, DateTimeFormatter.RFC_1123_DATE_TIME)
      .toInstant()
      .atZone(ZoneId.systemDefault())
      .toLocalDateTime()
  } catch (e: Exception) {
    null
  }
}
