/*
 * Exposes the flags drawable as Res.drawable.flags by delegating to CommonMainDrawable0.
 */
package io.jibble.desktopclient.generated.resources

import org.jetbrains.compose.resources.DrawableResource

public val Res.drawable.flags: DrawableResource
  get() = CommonMainDrawable0.flags
