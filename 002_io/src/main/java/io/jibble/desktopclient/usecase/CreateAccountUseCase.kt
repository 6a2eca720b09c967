/*
 * Drives account onboarding through the user, organization and person repositories. Registration
 * registers the user, retrying once on a rejected challenge, then logs in with the same
 * credentials and saves the session. Social signup refreshes the already stored session instead.
 * Organization creation generates the organization id locally, creates the organization, then
 * polls the people list until a person in that organization appears. Every path that picks a
 * person ends in switchToPerson, which needs a stored session, so a registration or social signup
 * must have saved one first.
 */
package io.jibble.desktopclient.usecase

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.repository.OrganizationRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.system.CryptoService
import io.jibble.desktopclient.utils.error.JibbleError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import org.koin.core.component.getScopeName

class CreateAccountUseCase(
    private val userRepository: UserRepository,
    private val organizationRepository: OrganizationRepository,
    private val personRepository: PersonRepository,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemTimeService: SystemTimeService,
    private val cryptoService: CryptoService,
    private val loggingService: LoggingService,
) {

    @Throws(Error::class, Exception::class)
    suspend fun registerAccount(
        fullName: String,
        email: String,
        password: String,
        receiveOffers: Boolean,
    ): Session {
        // Registration has to succeed before the password-grant login, because the login uses the
        // email and password just registered; any failure aborts before a session is saved.
        registerWithChallenge(fullName, email, password, receiveOffers)
        val session = userRepository.login(
            grantType = "password",
            username = email,
            password = password,
        )
        // Saving here is what lets later createOrganization or activate calls find a session in
        // switchToPerson.
        userRepository.saveSession(session)
        return session
    }

    // Retries once with a freshly fetched challenge if the first answer was rejected.
    private suspend fun registerWithChallenge(
        fullName: String,
        email: String,
        password: String,
        receiveOffers: Boolean,
    ) {
        try {
            registerWithSolvedChallenge(fullName, email, password, receiveOffers)
        } catch (_: JibbleError.ChallengeFailedError) {
            // This second attempt is not wrapped, so a second ChallengeFailedError propagates to
            // the caller.
            registerWithSolvedChallenge(fullName, email, password, receiveOffers)
        }
    }

    private suspend fun registerWithSolvedChallenge(
        fullName: String,
        email: String,
        password: String,
        receiveOffers: Boolean,
    ) {
        // A null challenge leaves both challengeNonce and challengeAnswer null, so register is
        // called without a challenge.
        val challenge = fetchChallenge()
        val answer = challenge?.let {
            cryptoService.solveRegisterChallenge(
                nonce = it.nonce,
                difficulty = it.difficulty,
            )
        }
        userRepository.register(
            fullName = fullName,
            emailOrPhoneNumber = email,
            password = password,
            agreeOnNewsletters = receiveOffers,
            challengeNonce = challenge?.nonce,
            challengeAnswer = answer,
        )
    }

    // Only "ist" challenges with a positive difficulty are solved; any other failure registers without one.
    private suspend fun fetchChallenge() = try {
        userRepository.getRegisterChallenge()
            .takeIf { it.type == "ist" && it.difficulty > 0 }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        loggingService.error(getScopeName(), "Register challenge fetch failed: ${e.message}")
        null
    }

    @Throws(Error::class, Exception::class)
    suspend fun finalizeSocialSignup(
        name: String,
        email: String,
        receiveOffers: Boolean,
    ): Session {
        userRepository.socialSignup(name, email, receiveOffers)
        // Social signup relies on a session that was already stored; without one there is nothing
        // to refresh.
        val session = userRepository.getSession() ?: throw JibbleError.NoSessionError
        // The refreshed session has pendingRegistration cleared before it replaces the stored one.
        val refreshedSession = userRepository.refreshSession(session.refreshToken, session.clientId)
            .copy(pendingRegistration = false)
        userRepository.saveSession(refreshedSession)
        return refreshedSession
    }

    @Throws(Error::class)
    suspend fun hasOrganizations(): Boolean {
        // True as soon as the account has at least one authenticable person in any organization.
        return personRepository.getAuthenticablePeople().people.isNotEmpty()
    }

    @Throws(Error::class, Exception::class)
    suspend fun createOrganization(
        companyName: String,
        industryApiIdentifier: String,
        companySizeApiIdentifier: String,
        jobFunctionApiIdentifier: String,
        countryCode: String,
        phoneNumber: String,
        currencyCode: String,
    ) {
        // The id is generated here rather than returned by the server so that awaitOwnerPerson can
        // match the new organization's person by organizationId.
        val organizationId = uuidGeneratorService.generateRandomUUID()
        organizationRepository.createOrganization(
            id = organizationId,
            name = companyName,
            industry = industryApiIdentifier,
            companySize = companySizeApiIdentifier,
            timeZone = SystemTimeService.timezoneGeneralName(),
            jobFunction = jobFunctionApiIdentifier,
            countryCode = countryCode,
            phoneNumber = phoneNumber,
            currencyCode = currencyCode,
        )
        val person = awaitOwnerPerson(organizationId)
        switchToPerson(person)
    }

    @Throws(Error::class, Exception::class)
    suspend fun activateFirstPerson() {
        // Takes whichever person the repository lists first; an empty list becomes the localized
        // "not ready" error rather than a null person.
        val person = personRepository.getAuthenticablePeople().people.firstOrNull()
            ?: throw Error(R.strings.migration_account_not_ready.desc().localized())
        switchToPerson(person)
    }

    @Throws(Error::class)
    suspend fun getOrganizations(): List<Organization> {
        return organizationRepository.getOrganizations()
    }

    @Throws(Error::class, Exception::class)
    suspend fun activatePersonForOrganization(organizationId: String) {
        // Same as activateFirstPerson, but restricted to the person whose organizationId matches;
        // no match gives the same localized error.
        val person = personRepository.getAuthenticablePeople().people
            .firstOrNull { it.organizationId == organizationId }
            ?: throw Error(R.strings.migration_account_not_ready.desc().localized())
        switchToPerson(person)
    }

    // Polls once a second until the newly created organization's person shows up.
    private suspend fun awaitOwnerPerson(organizationId: String): Person {
        // Up to 60 lookups, one second apart, so roughly a minute before the timeout error. A
        // failed lookup counts as "not there yet" rather than aborting. The first person belonging
        // to the new organization is taken.
        repeat(60) { attempt ->
            val examined = try {
                personRepository.getAuthenticablePeople().people
            } catch (_: Error) {
                emptyList()
            }
            examined.firstOrNull { it.organizationId == organizationId }?.let { return it }
            // Attempts 0 to 58 each wait one second and attempt 59 does not, so there are 59
            // seconds of waiting in total and the timeout error is thrown straight after the last
            // lookup.
            if (attempt < 59) delay(1_000)
        }
        throw Error(R.strings.migration_setup_timeout.desc().localized())
    }

    private suspend fun switchToPerson(person: Person) {
        val currentSession = userRepository.getSession() ?: throw JibbleError.NoSessionError
        // The session returned by changePerson is saved over the current one, so later calls use
        // the chosen person.
        val scopedSession = userRepository.changePerson(currentSession, person)
        userRepository.saveSession(scopedSession)
    }

    companion object
}
