/*
 * Declares the drawable resource for a bundled flags PNG, which the Res.drawable.flags extension
 * exposes. The resource object is built once, on first access, by the lazy delegate.
 */
package io.jibble.desktopclient.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal object CommonMainDrawable0 {
  public val flags: DrawableResource by 
    lazy {
      init_flags()
    }

}

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
private fun init_flags(): DrawableResource = DrawableResource(
  "drawable:flags",
    setOf(
      ResourceItem(setOf(), "composeResources/io.jibble.desktopclient.generated.resources/drawable/flags.png", -1, -1),
    )
)
