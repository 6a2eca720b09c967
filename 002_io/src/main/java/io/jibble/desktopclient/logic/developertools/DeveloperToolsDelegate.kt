/*
 * Callbacks for resetting the environment and reporting a completed impersonation.
 */
package io.jibble.desktopclient.logic.developertools

interface DeveloperToolsDelegate {

    fun resetEnvironment()
    fun impersonated()

}
