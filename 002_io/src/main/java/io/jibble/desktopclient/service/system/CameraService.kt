package io.jibble.desktopclient.service.system

import io.jibble.desktopclient.platform.NativeAPIInterface
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CameraService(
    private val nativeAPI: NativeAPIInterface
) {
    fun canUseCamera(): Boolean = nativeAPI.canUseCamera()

    /** Requests camera permission from the native layer. */
    fun requestCameraPermission(): Boolean = nativeAPI.requestCameraPermission()

    /** Starts the native camera. @return true if camera was started. */
    fun startCamera(): Boolean = nativeAPI.startCamera()

    /** Captures a single frame. @return the frame bytes or null. */
    fun captureFrame(): ByteArray? = nativeAPI.captureCameraFrame()

    /**
     * Captures a single frame as raw BGRA pixels (4 bytes/px). @return a frame
     * carrying its dimensions and pixel bytes, or null.
     */
    fun captureRawFrame(): CameraFrame? {
        // The native call fills this with width, then height.
        val wh = IntArray(2)
        val bgra = nativeAPI.captureCameraFrameRaw(wh) ?: return null
        val w = wh[0]
        val h = wh[1]
        // Rejects non-positive sizes or a buffer shorter than width*height*4 bytes, e.g. 640x480
        // needs at least 1,228,800.
        if (w <= 0 || h <= 0 || bgra.size < w * h * 4) return null
        return CameraFrame(w, h, bgra)
    }

    /** Stops the native camera. */
    fun stopCamera() = nativeAPI.stopCamera()

    /** Raw preview frames, polled about 30 times a second while collected; missed frames are skipped. */
    fun startPreviewStream(): Flow<CameraFrame> = flow {
        while (true) {
            captureRawFrame()?.let { emit(it) }
            delay(33)
        }
    }
}
