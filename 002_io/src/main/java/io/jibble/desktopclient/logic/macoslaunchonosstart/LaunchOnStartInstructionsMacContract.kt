/*
 * Lets the interactor hide the instructions or pick the enable or disable tutorial.
 */
package io.jibble.desktopclient.logic.macoslaunchonosstart

interface LaunchOnStartInstructionsMacContract {
    fun showVisible(show: Boolean)
    fun showTutorialLaunchOnLoginEnableVisible(show: Boolean)
    fun showTutorialLaunchOnLoginDisableVisible(show: Boolean)
}
