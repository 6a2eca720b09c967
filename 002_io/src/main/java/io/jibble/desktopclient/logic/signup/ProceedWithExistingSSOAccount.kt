package io.jibble.desktopclient.logic.signup

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Coroutine body that runs the existing SSO account step inside the interactor's error bag.
 */
internal fun SignUpInteractor.proceedWithExistingSSOAccount(
    hasOrganizations: Ref.BooleanRef
): suspend CoroutineScope.() -> Unit = {
  errorBag.wrapTask {
    // Passes the BooleanRef itself, not its value, so caller and task share one mutable flag.
    ProceedWithExistingSSOAccountTask(
        presenter = this@proceedWithExistingSSOAccount, shouldOpenWebClient = hasOrganizations
    ).execute()
  }
}
