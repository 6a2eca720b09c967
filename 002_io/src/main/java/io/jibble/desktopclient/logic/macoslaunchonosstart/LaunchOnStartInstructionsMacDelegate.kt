/*
 * Outward callbacks fired as the instructions close; done also asks for a reload.
 */
package io.jibble.desktopclient.logic.macoslaunchonosstart

interface LaunchOnStartInstructionsMacDelegate {
    fun reloadLaunchOnStartEnabled()
    fun instructionsClosed()
}
