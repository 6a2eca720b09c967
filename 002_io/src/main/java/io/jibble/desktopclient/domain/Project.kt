/*
 * Serializable project id and name, both reassignable after construction.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class Project(var projectId:String, var name:String)
