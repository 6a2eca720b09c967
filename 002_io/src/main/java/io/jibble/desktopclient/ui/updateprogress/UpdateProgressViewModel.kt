/*
 * Holds update progress as observable Compose state, passes load requests to the interactor and
 * receives new values through updateProgress from UpdateProgressContract.
 */
package io.jibble.desktopclient.ui.updateprogress

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressContract
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressInteractor

class UpdateProgressViewModel(private val interactor: UpdateProgressInteractor) : BaseViewModel(),
    UpdateProgressContract {

    /**
     * Starts at 0 so the bar is empty until the first update.
     */
    var progress by mutableStateOf(0.0f)
        private set

    fun loadData() {
        interactor.loadData()
    }

    override fun updateProgress(progress: Float) {
        this.progress = progress
    }
}
