/*
 * Extends the base view-model contract with display callbacks for picking kiosk members: the
 * selected tab, people and group lists, search term and hint, paging, empty-state and select-all
 * flags.
 */
package io.jibble.desktopclient.logic.kioskmemberselection

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskGroupPeopleParametersHolder
import io.jibble.desktopclient.domain.ui.KioskGroupUI
import io.jibble.desktopclient.domain.ui.KioskMemberTab
import io.jibble.desktopclient.domain.ui.KioskPersonUI

interface KioskMemberSelectionContract : BaseViewModelContract {

    fun showSelectedTab(tab: KioskMemberTab)

    fun showPeople(people: List<KioskPersonUI>)

    fun showGroups(groups: List<KioskGroupUI>)

    fun showSearchTerm(term: String)

    fun showSearchHint(hint: String)

    fun showPagingIndicator(show: Boolean)

    fun showSelectAllChecked(checked: Boolean)

    fun showEmptyStateVisible(show: Boolean)

    /**
     * Both parameters have defaults, so a call with no arguments passes show = false and a null
     * holder.
     */
    fun showGroupPeopleScreen(show: Boolean = false, holder: KioskGroupPeopleParametersHolder? = null)
}
