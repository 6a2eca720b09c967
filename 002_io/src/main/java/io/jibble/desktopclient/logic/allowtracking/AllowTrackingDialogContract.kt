package io.jibble.desktopclient.logic.allowtracking

import io.jibble.desktopclient.base.BaseViewModelContract

/**
 * A interface for the Person/User analytics consent dialog.
 */
interface AllowTrackingDialogContract : BaseViewModelContract
