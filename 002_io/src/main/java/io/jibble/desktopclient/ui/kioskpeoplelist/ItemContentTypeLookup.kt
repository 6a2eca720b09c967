/*
 * Maps a list index to its item's content type by applying the given function to that item.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
