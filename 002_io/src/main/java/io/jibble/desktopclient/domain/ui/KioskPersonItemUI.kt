/*
 * Builds a row model for one person from a Person. Identity fields are copied as they are, while
 * status, activity and project are all derived from the person's last time entry. The mapper is an
 * extension on Person declared inside the companion, so callers need it in scope through an import
 * or with(KioskPersonItemUI).
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.Person

data class KioskPersonItemUI(
    val id: String,
    val name: String,
    val initials: String,
    val avatarUrl: String?,
    val status: KioskPersonStatus,
    val timeText: String?,
    val activity: ActivityViewModel?,
    val project: ProjectViewModel?,
    val highlighted: Boolean = false,
) {
    companion object {
        fun Person.toKioskPersonItemUI(
            timeText: String?,
            highlighted: Boolean = false,
        ): KioskPersonItemUI {
            return KioskPersonItemUI(
                id = uuid,
                name = name,
                initials = initials,
                avatarUrl = imageUrl,
                status = with(KioskPersonStatus) { this@toKioskPersonItemUI.kioskPersonStatus() },
                timeText = timeText,
                activity = lastTimeEntry?.activity?.let { with(ActivityViewModel) { it.toActivityViewModel() } },
                project = lastTimeEntry?.project?.let { with(ProjectViewModel) { it.toProjectViewModel() } },
                highlighted = highlighted,
            )
        }
    }
}
