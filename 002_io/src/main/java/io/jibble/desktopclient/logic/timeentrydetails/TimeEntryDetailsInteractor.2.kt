package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

class TimeEntryDetailsInteractor(
) {

    /**
     * Only connection and outage errors are cleared; any other errors stay in the bag.
     */
    fun networkConnectionRestored() {
        errorBag.removeErrorsOfType<JibbleError.ConnectionError>()
        errorBag.removeErrorsOfType<JibbleError.OutageError>()
    }

    private fun loadPersonalModeData() {
        launchFromUi {
            withContext(ioDispatcher) {
                loggingService.info(this.getScopeName(), "Start loading session, person and policy")

                val session = userRepository.getSession()
                // With no session or person ID, loading stops here and none of the three loads
                // starts.
                val personId = session?.personId ?: return@withContext
                // The session is read again for the organization
                val organizationId = userRepository.getSession()?.organizationId ?: return@withContext

                // These three loads run concurrently, and withContext returns only after all of
                // its child coroutines finish.
                launch {
                    loadPersonalModeDataForPerson(personId)
                }
                launch {
                    loadLastClockInTimeEntry(personId)
                }
                launch {
                    subscription = subscriptionRepository.loadSubscription(organizationId)
                }
            }
        }
    }

    private fun loadProjects(person: Person) {
        launchFromUi {
            errorBag.wrapTask {
                projectList = projectRepository.getProjects(person.uuid, projectSearchTerm.value)
            }
        }
    }

    private fun notificationPublished(person: Person) {
        launchFromUi {
            loadPersonAndPolicies(person.uuid)
        }
    }
}
