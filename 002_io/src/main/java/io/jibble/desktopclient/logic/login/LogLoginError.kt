/*
 * Records a "LoginError" event through the interactor's analytics service.
 */
package io.jibble.desktopclient.logic.login

internal suspend fun logLoginError(interactor: LoginInteractor) {
    interactor.analyticsService.logEvent("LoginError")
}
