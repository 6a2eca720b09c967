/*
 * Callback the launch-on-start use case calls on Mac instead of changing the setting.
 */
package io.jibble.desktopclient.usecase.launchOnOSStart

interface LaunchOnOSStartDelegate {
    fun showInstructions()
}
