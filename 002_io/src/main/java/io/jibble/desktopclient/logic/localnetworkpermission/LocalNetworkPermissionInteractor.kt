/*
 * Fills a bound view model with a description formatted from the provider name, and reports
 * dismissal to the delegate.
 */
package io.jibble.desktopclient.logic.localnetworkpermission

import dev.icerock.moko.resources.format

import io.jibble.desktopclient.R
import io.jibble.desktopclient.service.system.SystemService

class LocalNetworkPermissionInteractor(
        private val systemService: SystemService,
        private val providerName: String,
        private val delegate: LocalNetworkPermissionDelegate
) {
    /**
     * Null until setViewModel runs, or after null is passed in; loadData then shows nothing.
     */
    private var viewModel : LocalNetworkPermissionContract? = null

    fun setViewModel(viewModel: LocalNetworkPermissionContract?) {
        this.viewModel = viewModel
    }

    fun loadData() {
        viewModel?.apply {
            showDescription(
                R.strings.local_network_permission_description.format(
                    providerName
                ).localized()
            )
        }
    }

    /**
     * Only notifies the delegate; the view model is not touched here.
     */
    fun dismiss() {
        delegate.localNetworkPermissionDismissed()
    }

    companion object
}
