/*
 * Turns a per-group key function into an index lookup, giving the key of the group at that
 * position.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import io.jibble.desktopclient.domain.ui.KioskGroupUI

class GroupItemKeyAt(
    private val key: (KioskGroupUI) -> Any?,
    private val items: List<KioskGroupUI>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
