/*
 * Shows a filterable people list: the items, four tab labels, the selected filter, the search
 * term, two separate empty-state flags, paging, and a scroll target.
 */
package io.jibble.desktopclient.logic.kioskpeoplelist

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ui.KioskPeopleFilter
import io.jibble.desktopclient.domain.ui.KioskPersonItemUI

interface KioskPeopleListContract : BaseViewModelContract {
    fun showPeople(people: List<KioskPersonItemUI>)
    /**
     * The four labels arrive in one call and are matched to tabs only by parameter position.
     */
    fun showTabLabels(all: String, clockedIn: String, onBreak: String, out: String)
    fun showSelectedFilter(filter: KioskPeopleFilter)
    fun showSearchTerm(term: String)
    fun showNoResultsVisible(show: Boolean)
    fun showNoMembersVisible(show: Boolean)
    fun showPagingIndicator(show: Boolean)
    fun showPeopleListScroll(index: Int)
}
