/*
 * Turns a per-person content-type function into an index lookup; an index outside the person list
 * throws.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import io.jibble.desktopclient.domain.ui.KioskPersonUI

class PersonContentTypeAt(
    private val contentType: (KioskPersonUI) -> Any?,
    private val items: List<KioskPersonUI>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
