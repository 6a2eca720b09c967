/*
 * Turns a per-item key function into a lookup by list index.
 */
package io.jibble.desktopclient.ui.kiosknfctags

internal class ItemKeyAt(
    private val key: Function1<Any?, Any?>,
    items: List<*>
) : Function1<Int, Any?> {
    private val items: List<*>

    init {
        this.items = items
    }

    final override operator fun invoke(index: Int): Any? {
        // Whatever the key function returns, including null, is passed through unchanged.
        return key(items.get(index))
    }
}
