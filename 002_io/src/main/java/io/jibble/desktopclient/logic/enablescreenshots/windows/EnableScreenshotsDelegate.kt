/*
 * Callback interface that reports whether the user allowed or refused screenshots.
 */
package io.jibble.desktopclient.logic.enablescreenshots.windows

interface EnableScreenshotsDelegate {
    fun screenshotsEnabled()
    fun screenshotsDenied()
}
