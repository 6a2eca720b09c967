/*
 * Migration steps in declaration order. Data selection comes first, then each of projects, people,
 * activities and timesheets gets a drop step followed by a mapping step. Timesheets also have a
 * pre-mapping step and a conflict-resolution step, and the list ends with progress and success.
 */
package io.jibble.desktopclient.domain.ui

enum class MigrationStep {
    DATA_SELECTION,
    PROJECTS_IMPORT_DROP,
    PROJECTS_IMPORT_MAPPING,
    PEOPLE_IMPORT_DROP,
    PEOPLE_IMPORT_MAPPING,
    ACTIVITIES_IMPORT_DROP,
    ACTIVITIES_IMPORT_MAPPING,
    TIMESHEETS_IMPORT_DROP,
    TIMESHEETS_IMPORT_PRE_MAPPING,
    TIMESHEETS_IMPORT_MAPPING,
    TIMESHEETS_RESOLVE_CONFLICTS,
    IMPORT_PROGRESS,
    SUCCESS,
}
