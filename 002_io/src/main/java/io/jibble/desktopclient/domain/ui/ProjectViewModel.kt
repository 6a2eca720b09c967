/*
 * Maps a Project to a view model with mutable fields, capping the name for display at
 * MAX_PROJECT_NAME_LENGTH characters plus an ellipsis.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.Project

data class ProjectViewModel(
    var projectId: String,
    var name: String,
) {
    companion object {
        const val MAX_PROJECT_NAME_LENGTH = 30

        fun Project.toProjectViewModel(): ProjectViewModel {
            return ProjectViewModel(projectId = projectId, name = truncatedProjectName(name))
        }

        private fun truncatedProjectName(projectName: String): String {
            // A 35-character name keeps its first 30 characters, drops any trailing whitespace
            // from them and gains "...", so the result is at most 33 characters. A name of exactly
            // 30 characters is returned unchanged.
            return if (projectName.length > MAX_PROJECT_NAME_LENGTH) {
                "${projectName.take(MAX_PROJECT_NAME_LENGTH).trimEnd()}..."
            } else {
                projectName
            }
        }
    }
}
