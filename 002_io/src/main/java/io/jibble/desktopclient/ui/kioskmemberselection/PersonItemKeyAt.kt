/*
 * Turns a per-person key function into an index lookup, giving the key of the person at that
 * position.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import io.jibble.desktopclient.domain.ui.KioskPersonUI

class PersonItemKeyAt(
    private val key: (KioskPersonUI) -> Any?,
    private val items: List<KioskPersonUI>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
