/*
 * Starts the view model's data load, suspending until loadData returns.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

internal suspend fun loadTimeEntryDetails(
    viewModel: TimeEntryDetailsViewModel
) {
    viewModel.loadData()
}
