/*
 * Maps a TimeEntryFlagType to a TimeEntryFlagUI by copying its image resource, tint and tooltip
 * text unchanged.
 */
package io.jibble.desktopclient.ui.common.timeEntrylistitemview

import io.jibble.desktopclient.domain.ui.TimeEntryFlagUI

fun TimeEntryFlagType.toUI(): TimeEntryFlagUI {
    return TimeEntryFlagUI(
        imageResource = this.imageResource,
        tint = this.tint,
        tooltipText = this.tooltipText
    )
}
