/*
 * Reports whether the person has resumable imports, as answered by importDataUseCase.
 */
package io.jibble.desktopclient.logic.timeraction

suspend fun TimerActionInteractor.hasResumable(
    personId: String,
): Boolean {
    return importDataUseCase.hasResumableImports(personId)
}
