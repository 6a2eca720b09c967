/*
 * Shows a member picker with people and groups tabs, search, paging, select-all and an empty
 * state. Through showGroupPeopleScreen it can also open a nested group-people screen for one
 * group.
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
    fun showPagingIndicator(show: Boolean)
    fun showSelectAllChecked(checked: Boolean)
    fun showEmptyStateVisible(show: Boolean)
    /**
     * Both parameters have defaults, so calling it with no arguments passes false and a null
     * holder.
     */
    fun showGroupPeopleScreen(show: Boolean = false, holder: KioskGroupPeopleParametersHolder? = null)
}
