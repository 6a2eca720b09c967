/*
 * Writes JPEG images at the writer's default quality or an explicit one, decodes image bytes,
 * builds paths in a per-user application data folder or the user's Downloads folder, reads file
 * sizes, deletes files, and computes an MD5 checksum. The checksum needs a FileService instance;
 * every other helper sits in the companion object and needs none. generatePath creates the target
 * directory but not the file, so its result can go straight to saveImage or saveImageBytes.
 */
package io.jibble.desktopclient.service.local

import java.awt.image.BufferedImage
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageWriteParam
import kotlin.io.encoding.Base64
import net.harawata.appdirs.AppDirsFactory

class FileService {
    companion object {
        fun saveImage(path: String, image: BufferedImage) {
            // Uses the JPEG writer's default compression; the overload below sets quality
            // explicitly.
            ImageIO.write(image, "jpg", File(path))
        }

        fun saveImage(path: String, image: BufferedImage, quality: Float) {
            // next() throws NoSuchElementException if no JPEG writer is registered.
            val jpgWriter = ImageIO.getImageWritersByFormatName("jpg").next()
            val jpgWriteParam = jpgWriter.defaultWriteParam
            jpgWriteParam.compressionMode = ImageWriteParam.MODE_EXPLICIT
            // Quality runs from 0.0 to 1.0, where higher means less compression, e.g. 0.8.
            jpgWriteParam.compressionQuality = quality

            try {
                ImageIO.createImageOutputStream(File(path)).use { outputStream ->
                    jpgWriter.output = outputStream
                    jpgWriter.write(null, IIOImage(image, null, null), jpgWriteParam)
                }
            } finally {
                // Runs after use has closed the stream, so the writer is released even when
                // writing throws.
                jpgWriter.dispose()
            }
        }

        /**
         * Yields null both when ImageIO finds no reader for the bytes and when reading throws.
         */
        fun decodeImage(bytes: ByteArray): BufferedImage? {
            return try {
                bytes.inputStream().use { ImageIO.read(it) }
            } catch (ex: Exception) {
                null
            }
        }

        fun saveImageBytes(path: String, bytes: ByteArray) {
            File(path).writeBytes(bytes)
        }

        fun generatePath(fileName: String): String {
            val appDirs = AppDirsFactory.getInstance()
            // The directory comes from the platform's per-user data location for the app, with no
            // version subfolder because the version argument is null.
            val directory = File(appDirs.getUserDataDir("Jibble", null, "Jibble", true))
            val file = File(directory, fileName)
            // Only the directory is created here; writing the file is left to the caller.
            if (!directory.exists()) {
                directory.mkdirs()
            }
            return file.absolutePath
        }

        fun generatePath(fileName: String, directoryName: String): String {
            val appDirs = AppDirsFactory.getInstance()
            // The subfolder is joined with "/", so directoryName "avatars" and fileName "a.jpg"
            // give <dataDir>/avatars/a.jpg, and mkdirs creates both levels.
            val directory = File(appDirs.getUserDataDir("Jibble", null, "Jibble", true) + "/$directoryName")
            val file = File(directory, fileName)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            return file.absolutePath
        }

        fun downloadsDirectoryPath(directoryPath: String): String {
            // Unlike generatePath, this does not create the folder.
            return File(File(System.getProperty("user.home"), "Downloads"), directoryPath).absolutePath
        }

        fun fileSize(path: String): Long {
            // Throws an IOException if the file does not exist.
            return Files.size(Path.of(File(path).toURI()))
        }

        fun deleteFile(path: String) {
            // A missing file does not throw here; File.delete just returns false.
            File(path).delete()
        }
    }

    /**
     * Reads the file in 1024-byte chunks into the digest and returns the 16-byte MD5 as Base64, 24
     * characters with padding.
     */
    fun fileToMd5Checksum(path: String): String {
        val fileInputStream = FileInputStream(path)
        val buffer = ByteArray(1024)

        val md5Digest = MessageDigest.getInstance("MD5")

        var numRead: Int
        
        do {
            numRead = fileInputStream.read(buffer)
            if (numRead > 0) {
                md5Digest.update(buffer, 0, numRead)
            }
        } while (numRead != -1)

        fileInputStream.close()

        val lBytes = md5Digest.digest()
        return Base64.encode(lBytes)
    }
}
