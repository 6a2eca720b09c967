/*
 * Bundles the icon, tint colour and tooltip text, all as moko-resources references, needed to
 * render one time-entry flag.
 */
package io.jibble.desktopclient.domain.ui

import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.StringResource

data class TimeEntryFlagUI(
    val imageResource: ImageResource,
    val tint: ColorResource,
    val tooltipText: StringResource,
)
