/*
 * Serializable form of a Project, converting in both directions.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Project
import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class ProjectMapping(
    var id: String,
    var name: String
) {
    fun project(): Project {
        return Project(id, name)
    }

    companion object {
        fun mapToProject(project: Project?): ProjectMapping? {
            return project?.let {
                // A missing projectId gets a fresh random UUID on each call, and a null project
                // maps to null.
                return ProjectMapping(it.projectId ?: UUID.randomUUID().toString(), it.name)
            }
        }
    }
}
