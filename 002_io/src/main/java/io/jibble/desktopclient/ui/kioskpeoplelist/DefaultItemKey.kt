/*
 * Supplies a key function that returns null for every item.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
