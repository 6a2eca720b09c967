/*
 * Turns a per-group content-type function into an index lookup over the given group list.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import io.jibble.desktopclient.domain.ui.KioskGroupUI

class GroupContentTypeAt(
    private val contentType: (KioskGroupUI) -> Any?,
    private val items: List<KioskGroupUI>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
