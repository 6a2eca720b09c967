/*
 * Turns an item-based contentType function into an index-based one by looking up items[index].
 */
package io.jibble.desktopclient.ui.kioskselection

@Suppress("ktlint:standard:class-naming")
internal class KioskListItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
