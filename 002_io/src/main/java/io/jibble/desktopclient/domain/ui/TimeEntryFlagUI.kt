/*
 * Bundles an image resource, a Compose tint colour and a tooltip string resource into one
 * time-entry flag.
 */
package io.jibble.desktopclient.domain.ui

import androidx.compose.ui.graphics.Color
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.StringResource

data class TimeEntryFlagUI(
  val imageResource: ImageResource,
  val tintColor: Color,
  val tooltipText: StringResource
)
