/*
 * Adds up one person's failed-import counts from six repositories into a single total.
 */
package io.jibble.desktopclient.usecase

suspend fun ImportDataUseCase.failedImportsCount(personId: String): Int {
    val counts = listOf(
        clientRepository.getFailedImportClientsCount(personId),
        projectRepository.getFailedImportProjectsCount(personId),
        personGroupRepository.getFailedImportGroupsCount(personId),
        personRepository.getFailedImportPeopleCount(personId),
        activityRepository.getFailedImportActivitiesCount(personId),
        importTimesheetRepository.getFailedImportTimesheetsCount(personId)
    )
    // The six suspend queries run one after another in list order, and their sum is returned.
    return counts.sum()
}
