/*
 * A content-type function that gives null for every group.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import io.jibble.desktopclient.domain.ui.KioskGroupUI

object NullGroupContentType : (KioskGroupUI) -> Any? {
    override fun invoke(item: KioskGroupUI): Any? = null
}
