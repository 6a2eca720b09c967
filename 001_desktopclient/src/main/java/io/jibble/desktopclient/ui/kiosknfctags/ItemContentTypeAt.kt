/*
 * Turns a per-item content-type function into a lookup by index over the stored list.
 */
package io.jibble.desktopclient.ui.kiosknfctags

internal class ItemContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    items: List<*>
) : Function1<Int, Any?> {
    private val items: List<*>

    init {
        this.items = items
    }

    final override operator fun invoke(index: Int): Any? {
        // An out-of-range index throws.
        return contentType(items.get(index))
    }
}
