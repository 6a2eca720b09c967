/*
 * Decides when to show an NPS prompt by caching the review fetched from the repository and saving
 * its scheduled date in device preferences. loadAppReview refetches only when no date is saved or
 * the saved date has passed; otherwise the cached review stays as it is. showNps returns true at
 * most once, until clear resets the review, the flag and the saved date.
 */
package io.jibble.desktopclient.usecase.nps

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Review
import io.jibble.desktopclient.repository.AppReviewRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.SystemTimeService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NpsUseCase(
    private val appReviewRepository: AppReviewRepository,
    private val preferencesService: DevicePreferencesService,
    private val systemTimeService: SystemTimeService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    private var appReview: Review? = null
    /**
     * Set once showNps returns true, so later calls to showNps return false until clear runs.
     */
    private var npsShown = false

    fun currentReview(): Review? = appReview

    fun showNps(person: Person): Boolean {
        if (!npsShown && appReview != null) {
            npsShown = hasScheduledDatePassed(appReview?.scheduledDate, person)
            return npsShown
        }
        return false
    }

    suspend fun loadAppReview(person: Person) {
        val scheduledDate = withContext(ioDispatcher) { preferencesService.loadNpsScheduledDate() }
        if (scheduledDate == null || hasScheduledDatePassed(scheduledDate, person)) {
            refresh()
        }
    }

    suspend fun refresh() = withContext(ioDispatcher)  {
        appReview = appReviewRepository.getAppReview()

        // A null review saves a null date, so the next loadAppReview refetches.
        preferencesService.saveNpsScheduledDate(appReview?.scheduledDate)
    }

    suspend fun clear() {
        appReview = null
        npsShown = false
        withContext(ioDispatcher) { preferencesService.saveNpsScheduledDate(null) }
    }

    private fun hasScheduledDatePassed(scheduledDate: DateTime?, person: Person): Boolean {
        // Both dates are compared in the person's time zone, and a null date counts as not passed.
        return scheduledDate?.let { systemTimeService.toTimeZone(it, person.timeZone) }?.run {
            val currentDateTime = systemTimeService.getCurrent(person.timeZone)
            return@run isDayBefore(currentDateTime) || (isEqualDay(currentDateTime) && isTimeBefore(currentDateTime))
        } ?: false
    }
}
