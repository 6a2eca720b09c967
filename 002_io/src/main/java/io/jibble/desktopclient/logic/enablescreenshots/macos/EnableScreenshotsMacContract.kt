/*
 * View the mac screenshots interactor fills with instructions and can dismiss.
 */
package io.jibble.desktopclient.logic.enablescreenshots.macos

interface EnableScreenshotsMacContract {

	fun showScreenshotsInstructions(text: String)

	fun close()

}
