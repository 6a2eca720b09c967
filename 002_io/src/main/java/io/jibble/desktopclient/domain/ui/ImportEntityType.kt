/*
 * Four kinds of entity an import can cover; ImportEntityUI uses one as its type.
 */
package io.jibble.desktopclient.domain.ui

enum class ImportEntityType {
    PROJECTS_CLIENTS, ACTIVITIES, TIMESHEETS, USERS
}
