/*
 * Stores a kiosk selfie as a JPEG under a random UUID file name in the KioskSelfies location and
 * returns its path. Images wider than 800 pixels are scaled to that width and re-encoded at 0.4
 * quality; undecodable or narrower images are written as their raw bytes.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.system.SystemService

class CaptureSelfieUseCase(
    private val fileService: FileService,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemService: SystemService
) {

    fun save(bytes: ByteArray): String {
        val fileName = "${UUIDGeneratorService.generateRandomUUID()}.jpg"
        val filePath = FileService.generatePath(fileName, "KioskSelfies")
        val img = FileService.decodeImage(bytes)
        if (img != null && img.width > MIN_WIDTH) {
            // Scale down to MIN_WIDTH wide, keeping the aspect ratio.
            val h = (img.height * MIN_WIDTH / img.width).coerceAtLeast(1)
            val scaledImg = SystemService.scaleImage(img, MIN_WIDTH, h)
            FileService.saveImage(filePath, scaledImg, 0.4f)
        } else {
            FileService.saveImageBytes(filePath, bytes)
        }
        return filePath
    }

    companion object {
        private const val MIN_WIDTH = 800
    }
}
