/*
 * Holds the version update dialog's UI state as Compose observable properties and forwards the
 * user's actions to the interactor. The state is written only through the contract callbacks, so
 * Compose recomposes when they are invoked.
 */
package io.jibble.desktopclient.ui.versionupdatedialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogContract
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogInteractor

class VersionUpdateDialogViewModel(
    private val interactor: VersionUpdateDialogInteractor
) : BaseViewModel(), VersionUpdateDialogContract {

    /**
     * Starts hidden; the private setter leaves showOptionNotNowVisible as the only way to change
     * it.
     */
    var notNowButtonVisible by mutableStateOf(false)
        private set

    var versionUpdateTitle by mutableStateOf("")
        private set

    var versionUpdateDescription by mutableStateOf("")
        private set

    /**
     * Returns nothing; any loaded text reaches the UI only through showTitle and showDescription.
     */
    fun loadData() {
        interactor.loadData()
    }

    fun updateNow() {
        interactor.updateNow()
    }

    fun notNow() {
        interactor.notNow()
    }

    override fun showOptionNotNowVisible(show: Boolean) {
        notNowButtonVisible = show
    }

    override fun showTitle(title: String) {
        versionUpdateTitle = title
    }

    override fun showDescription(description: String) {
        versionUpdateDescription = description
    }
}
