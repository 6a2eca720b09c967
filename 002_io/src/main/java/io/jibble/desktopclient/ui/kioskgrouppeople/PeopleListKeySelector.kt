/*
 * Maps a list index to the key of that person; an out-of-range index throws.
 */
package io.jibble.desktopclient.ui.kioskgrouppeople

import io.jibble.desktopclient.domain.ui.KioskPersonUI

private class PeopleListKeySelector(
    private val key: (KioskPersonUI) -> Any,
    private val items: List<KioskPersonUI>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any = key(items[index])
}
