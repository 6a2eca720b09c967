/*
 * Two closed kinds of import plan limit: role counts with optional maxima, or a group count.
 */
package io.jibble.desktopclient.domain

sealed interface ImportPlanLimit {
    data class Roles(
        val adminCount: Int,
        val adminMax: Int?,
        val managerCount: Int,
        val managerMax: Int?,
    ) : ImportPlanLimit

    data class Groups(
        val groupCount: Int,
    ) : ImportPlanLimit
}
