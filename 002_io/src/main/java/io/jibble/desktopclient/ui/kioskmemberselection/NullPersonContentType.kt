/*
 * A content-type function that gives null for every person.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import io.jibble.desktopclient.domain.ui.KioskPersonUI

object NullPersonContentType : (KioskPersonUI) -> Any? {
    override fun invoke(item: KioskPersonUI): Any? = null
}
