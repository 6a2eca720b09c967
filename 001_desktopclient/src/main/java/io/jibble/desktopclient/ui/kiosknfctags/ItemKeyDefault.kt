/*
 * A key function that returns null for every item.
 */
package io.jibble.desktopclient.ui.kiosknfctags

internal class ItemKeyDefault : Function1<Any?, Any?> {
    final override operator fun invoke(item: Any?): Any? {
        return null
    }
}
