package io.jibble.desktopclient.service.system

/**
 * A raw camera frame (BGRA, 4 bytes/px) together with its dimensions.
 */
class CameraFrame(
    val width: Int,
    val height: Int,
    val bgraPixels: ByteArray
)
