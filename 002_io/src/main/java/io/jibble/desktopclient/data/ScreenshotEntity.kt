/*
 * Holds one screenshot record with device, person, picture, time and error details.
 */
package io.jibble.desktopclient.data

data class ScreenshotEntity(
  val id: String,
  val device_id: String,
  val person_id: String,
  val picture: String,
  val time: String,
  val error_message: String?,
  val error_code: Long,
)
