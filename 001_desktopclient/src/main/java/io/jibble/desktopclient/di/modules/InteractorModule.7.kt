package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.KioskGroupPeopleParametersHolder
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskInteractor
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsInteractor
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerDelegate
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerInteractor
import io.jibble.desktopclient.logic.editpin.EditPinDelegate
import io.jibble.desktopclient.logic.editpin.EditPinInteractor
import io.jibble.desktopclient.logic.kioskgrouppeople.KioskGroupPeopleInteractor
import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionInteractor
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.pinverification.PinVerificationInteractor
import io.jibble.desktopclient.logic.recoverpin.RecoverPinInteractor
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.PersonGroupRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.usecase.CaptureScreenshotUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory functions that build interactors from the scope and the
// parameters passed in by the caller, read by position.
private fun Scope.createCreateKioskInteractor(parametersHolder: ParametersHolder): CreateKioskInteractor {
    // Index 0 must be the delegate. If the caller passes no parameters, Koin throws here instead
    // of building an interactor without one.
    val delegate: CreateKioskDelegate = parametersHolder.elementAt(0, CreateKioskDelegate::class)
    val kioskRepository: KioskRepository = get()
    val userRepository: UserRepository = get()
    val personRepository: PersonRepository = get()
    val analyticsService: AnalyticsService = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()
    return CreateKioskInteractor(
        kioskRepository = kioskRepository,
        userRepository = userRepository,
        personRepository = personRepository,
        analyticsService = analyticsService,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        delegate = delegate
    )
}

private fun Scope.createKioskMemberSelectionInteractor(parametersHolder: ParametersHolder): KioskMemberSelectionInteractor {
    // All selection inputs travel in one holder object, so the caller passes a single parameter
    // and field names, not positions, keep the delegate and preselections apart.
    val holder: KioskMemberSelectionParametersHolder =
        parametersHolder.elementAt(0, KioskMemberSelectionParametersHolder::class)
    val personRepository: PersonRepository = get()
    val personGroupRepository: PersonGroupRepository = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()
    val urlHelper: UrlHelper = get()
    return KioskMemberSelectionInteractor(
        personRepository = personRepository,
        personGroupRepository = personGroupRepository,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        urlHelper = urlHelper,
        delegate = holder.delegate,
        preselectedPeople = holder.preselectedPeople,
        preselectedGroups = holder.preselectedGroups
    )
}

/**
 * Same holder pattern: delegate, group, preselected ids and the group-selected flag all arrive in
 * one object at index 0.
 */
private fun Scope.createKioskGroupPeopleInteractor(parametersHolder: ParametersHolder): KioskGroupPeopleInteractor {
    val holder: KioskGroupPeopleParametersHolder =
        parametersHolder.elementAt(0, KioskGroupPeopleParametersHolder::class)
    val personRepository: PersonRepository = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()
    val urlHelper: UrlHelper = get()
    return KioskGroupPeopleInteractor(
        personRepository = personRepository,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        urlHelper = urlHelper,
        delegate = holder.delegate,
        group = holder.group,
        preselectedIds = holder.preselectedIds,
        groupSelected = holder.groupSelected
    )
}

/**
 * Five positional parameters: expected PIN, person id, screen id, forgot-PIN flag, then delegate.
 * The first three are all Strings, so swapping them at the call site still resolves without error
 * and yields an interactor checking against the wrong value. Keep the caller's order and this
 * order in step.
 */
private fun Scope.createPinVerificationInteractor(parametersHolder: ParametersHolder): PinVerificationInteractor {
    val expectedPin: String = parametersHolder.elementAt(0, String::class)
    val personId: String = parametersHolder.elementAt(1, String::class)
    val screenId: String = parametersHolder.elementAt(2, String::class)
    // Position 3 must be a Boolean; if the caller passes another type, the assignment fails with a
    // cast error when this factory runs.
    val forgotPinVisible: Boolean = parametersHolder.elementAt(3, Boolean::class)
    // The delegate comes last here, unlike most other factories in this file, where it is at index
    // 0.
    val delegate: PinDelegate = parametersHolder.elementAt(4, PinDelegate::class)
    // Everything below is resolved from the Koin scope on each factory call, while the values
    // above come from the caller.
    val devicePreferencesService: DevicePreferencesService = get()
    val systemTimeService: SystemTimeService = get()
    val timer: TimerService = get()
    val timeFormatService: DateTimeFormatService = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()

    return PinVerificationInteractor(
        devicePreferencesService = devicePreferencesService,
        systemTimeService = systemTimeService,
        timer = timer,
        timeFormatService = timeFormatService,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        delegate = delegate,
        expectedPin = expectedPin,
        personId = personId,
        screenId = screenId,
        forgotPinVisible = forgotPinVisible,
    )
}

private fun Scope.createEditPinInteractor(parametersHolder: ParametersHolder): EditPinInteractor {
    // Person id at 0 and delegate at 1. Their types differ, so a swapped order fails with a cast
    // error rather than passing silently.
    val personId: String = parametersHolder.elementAt(0, String::class)
    val delegate: EditPinDelegate = parametersHolder.elementAt(1, EditPinDelegate::class)
    val personRepository: PersonRepository = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()

    return EditPinInteractor(
        personRepository = personRepository,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        delegate = delegate,
        personId = personId
    )
}

private fun Scope.createRecoverPinInteractor(parametersHolder: ParametersHolder): RecoverPinInteractor {
    // Holder fields map onto the preSelected* constructor arguments: personId, email, phone and
    // screenId feed the corresponding preselected values.
    val holder: RecoverPinParametersHolder = parametersHolder.elementAt(0, RecoverPinParametersHolder::class)
    val personRepository: PersonRepository = get()
    val systemTimeService: SystemTimeService = get()
    val timer: TimerService = get()
    val timeFormatService: DateTimeFormatService = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()

    return RecoverPinInteractor(
        personRepository = personRepository,
        systemTimeService = systemTimeService,
        timer = timer,
        timeFormatService = timeFormatService,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        delegate = holder.delegate,
        preSelectedPersonId = holder.personId,
        preSelectedEmail = holder.email,
        preSelectedPhone = holder.phone,
        preSelectedScreenId = holder.screenId
    )
}

/**
 * Nothing is taken from the scope. Both inputs come from the caller: the delegate at 0 and the
 * starting TimeSpan at 1.
 */
private fun Scope.createJDurationPickerInteractor(parametersHolder: ParametersHolder): JDurationPickerInteractor {
    val delegate: JDurationPickerDelegate = parametersHolder.elementAt(0, JDurationPickerDelegate::class)
    val initialDuration: TimeSpan = parametersHolder.elementAt(1, TimeSpan::class)

    return JDurationPickerInteractor(
        delegate = delegate,
        initialDuration = initialDuration
    )
}

/**
 * Every dependency except the delegate is resolved inline from the scope with explicit type
 * arguments. Only the delegate comes from the caller.
 */
private fun Scope.createDeveloperToolsInteractor(parametersHolder: ParametersHolder): DeveloperToolsInteractor {
    val delegate: DeveloperToolsDelegate = parametersHolder.elementAt(0, DeveloperToolsDelegate::class)
    return DeveloperToolsInteractor(
        captureScreenshotUseCase = get<CaptureScreenshotUseCase>(),
        userRepository = get<UserRepository>(),
        personRepository = get<PersonRepository>(),
        timeEntryRepository = get<TimeEntryRepository>(),
        screenshotRepository = get<ScreenshotRepository>(),
        safeStorageService = get<SafeStorageService>(),
        devicePreferencesService = get<DevicePreferencesService>(),
        loggingService = get<LoggingService>(),
        coroutineExceptionHandlerProvider = get<CoroutineExceptionHandlerProvider>(),
        delegate = delegate
    )
}
