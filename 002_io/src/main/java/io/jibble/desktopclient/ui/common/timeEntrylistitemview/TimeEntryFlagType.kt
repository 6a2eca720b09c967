package io.jibble.desktopclient.ui.common.timeEntrylistitemview

import io.jibble.desktopclient.domain.ui.TimeEntryFlagUI

/**
 * Only the image, tint and tooltip are copied into the UI model.
 */
fun TimeEntryFlagType.toUI() = TimeEntryFlagUI(
    imageResource = imageResource,
    tintColor = tintColor,
    tooltipText = tooltipText
)
