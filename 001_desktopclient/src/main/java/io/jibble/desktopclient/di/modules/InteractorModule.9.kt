package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionDelegate
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionInteractor
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.nps.NpsInteractor
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockDelegate
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockInteractor
import io.jibble.desktopclient.logic.socialsignup.SocialSignupDelegate
import io.jibble.desktopclient.logic.socialsignup.SocialSignupInteractor
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptInteractor
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsInteractor
import org.koin.dsl.module

/**
 * Part of the Koin interactor module definitions: the bodies that build the
 * social signup, local network permission, NPS, store review prompt, settings update
 * and time entry details interactors from the scope and the parameters holder.
 */
val interactorModule = module {

    // The parameters are destructured by position, so parametersOf must pass acrValue, userInfo
    // and delegate in this order. The four unnamed get() calls are resolved from the constructor's
    // parameter types in order.
    factory { (acrValue: String, userInfo: UserInfo, delegate: SocialSignupDelegate) ->
        SocialSignupInteractor(
            get(),
            get(),
            get(),
            get(),
            acrValue,
            userInfo,
            delegate,
        )
    }

    factory { (providerName: String, delegate: LocalNetworkPermissionDelegate) ->
        LocalNetworkPermissionInteractor(
            systemService = get(),
            providerName = providerName,
            delegate = delegate,
        )
    }

    // Koin builds a single once, so only the delegate passed on the first resolution is kept, and
    // later parameters are ignored.
    single { (delegate: NpsDelegate) ->
        NpsInteractor(
            repository = get(),
            systemService = get(),
            npsUseCase = get(),
            coroutineExceptionHandlerProvider = get(),
            delegate = delegate,
        )
    }

    // As a single, the first resolution fixes both canWriteStoreReview and the delegate for the
    // whole Koin context.
    single { (canWriteStoreReview: Boolean, delegate: StoreReviewPromptDelegate) ->
        StoreReviewPromptInteractor(
            canWriteStoreReview = canWriteStoreReview,
            systemService = get(),
            delegate = delegate,
        )
    }

    // As a single, this keeps the delegate from the first resolution, and later calls with another
    // delegate get the same instance.
    single { (delegate: SettingsUpdateRequiredSleepAndLockDelegate) ->
        SettingsUpdateRequiredSleepAndLockInteractor(
            devicePreferencesService = get(),
            coroutineExceptionHandlerProvider = get(),
            delegate = delegate,
        )
    }

    // This is a factory, so each resolution gets a fresh interactor bound to the holder that was
    // passed in.
    factory { (holder: TimeEntryDetailsParametersHolder) ->
        TimeEntryDetailsInteractor(
            captureScreenshotUseCase = get(),
            setTimeEntryMetadataUseCase = get(),
            personRepository = get(),
            permissionsRepository = get(),
            userRepository = get(),
            timeEntryRepository = get(),
            breakRepository = get(),
            projectRepository = get(),
            activityRepository = get(),
            subscriptionRepository = get(),
            geofenceRepository = get(),
            hourEntryRepository = get(),
            systemTimeService = get(),
            dateTimeFormatService = get(),
            devicePreferencesService = get(),
            safeStorageService = get(),
            systemService = get(),
            formatWebUrlUseCase = get(),
            coroutineExceptionHandlerProvider = get(),
            pubSubServiceContract = get(),
            loggingService = get(),
            deviceService = get(),
            nativeAPIInterface = get(),
            imageUploadRepository = get(),
            autoClockOutUseCase = get(),
            createDelegate = holder.createDelegate,
            editDeleteDelegate = holder.editDeleteDelegate,
            action = holder.action,
            addManualEntryVisible = holder.addManualEntryVisible,
            timeEntryToEditOrDelete = holder.timeEntryToEditOrDelete,
            hourEntryToEditOrDelete = holder.hourEntryToEditOrDelete,
            kioskPerson = holder.kioskPerson,
            kioskName = holder.kioskName,
            kioskSelfiePath = holder.kioskSelfiePath,
        )
    }
}
