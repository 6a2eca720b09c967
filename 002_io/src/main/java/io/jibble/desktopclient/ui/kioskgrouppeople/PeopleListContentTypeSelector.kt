/*
 * Turns a per-person content-type function into an index lookup by reading the person at that list
 * position.
 */
package io.jibble.desktopclient.ui.kioskgrouppeople

import io.jibble.desktopclient.domain.ui.KioskPersonUI

private class PeopleListContentTypeSelector(
    private val contentType: (KioskPersonUI) -> Any?,
    private val items: List<KioskPersonUI>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
