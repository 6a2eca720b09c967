/*
 * View side driven by the mac notifications interactor, receiving instruction text.
 */
package io.jibble.desktopclient.logic.enablenotifications.macos

import io.jibble.desktopclient.base.BaseViewModelContract

interface EnableNotificationsMacContract : BaseViewModelContract {

	fun showNotificationsInstructions(text: String)

}
