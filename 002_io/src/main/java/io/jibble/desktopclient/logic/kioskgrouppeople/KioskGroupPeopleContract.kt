/*
 * Shows a group's people: the group name, the person items, the selected-count label, the search
 * term, and the paging and empty-state flags.
 */
package io.jibble.desktopclient.logic.kioskgrouppeople

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ui.KioskPersonUI

interface KioskGroupPeopleContract : BaseViewModelContract {
    fun showGroupName(name: String)
    fun showPeople(people: List<KioskPersonUI>)
    fun showSelectedCountLabel(label: String)
    fun showSearchTerm(term: String)
    fun showPagingIndicator(show: Boolean)
    fun showEmptyStateVisible(show: Boolean)
}
