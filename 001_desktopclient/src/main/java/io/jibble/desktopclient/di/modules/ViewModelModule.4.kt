package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.logic.aiassistant.AIAssistantDelegate
import io.jibble.desktopclient.logic.aiassistant.AIAssistantInteractor
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryDelegate
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryInteractor
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListDelegate
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListInteractor
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionDelegate
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionInteractor
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.nps.NpsInteractor
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackDelegate
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackInteractor
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockDelegate
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockInteractor
import io.jibble.desktopclient.logic.socialsignup.SocialSignupDelegate
import io.jibble.desktopclient.logic.socialsignup.SocialSignupInteractor
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptInteractor
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsInteractor
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate
import io.jibble.desktopclient.logic.twofactor.TwoFactorInteractor
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.ui.aiassistant.AIAssistantViewModel
import io.jibble.desktopclient.ui.editordeletetimeentry.EditOrArchiveTimeEntryViewModel
import io.jibble.desktopclient.ui.faileduploadslist.FailedUploadsListViewModel
import io.jibble.desktopclient.ui.localnetworkpermission.LocalNetworkPermissionViewModel
import io.jibble.desktopclient.ui.nps.NpsViewModel
import io.jibble.desktopclient.ui.providefeedback.ProvideFeedbackViewModel
import io.jibble.desktopclient.ui.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockViewModel
import io.jibble.desktopclient.ui.socialsignup.SocialSignupViewModel
import io.jibble.desktopclient.ui.storereviewprompt.StoreReviewPromptViewModel
import io.jibble.desktopclient.ui.timeentrydetailsdialog.TimeEntryDetailsViewModel
import io.jibble.desktopclient.ui.twofactor.TwoFactorViewModel
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * Koin definitions for view models. Each definition reads its arguments from the
 * parameters, resolves the matching interactor, builds the view model and links the two.
 */
val viewModelModule = module {

    // Koin hands parameters over by position. The order here and in parametersOf must match the
    // order the interactor's own definition destructures, or values are bound to the wrong slots.
    factory { (challengeId: String, impersonatePersonId: String, twoFactorViewModelDelegate: TwoFactorDelegate) ->
        val interactor =
            get<TwoFactorInteractor>(parameters = {
                parametersOf(
                    challengeId,
                    impersonatePersonId,
                    twoFactorViewModelDelegate
                )
            })
        // The interactor is built before the view model, so it cannot receive the view model in
        // its constructor. The back-reference is set inside also, so the caller never gets a view
        // model whose interactor is unlinked.
        TwoFactorViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    factory { (acrValue: String, userInfo: UserInfo, socialSignupViewModelDelegate: SocialSignupDelegate) ->
        val interactor =
            get<SocialSignupInteractor>(parameters = {
                parametersOf(
                    acrValue,
                    userInfo,
                    socialSignupViewModelDelegate
                )
            })
        SocialSignupViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    factory { (providerName: String, localNetworkPermissionViewModelDelegate: LocalNetworkPermissionDelegate?) ->
        val interactor =
            get<LocalNetworkPermissionInteractor>(
                parameters = {
                    parametersOf(
                        providerName,
                        localNetworkPermissionViewModelDelegate,
                    )
                }
            )
        LocalNetworkPermissionViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // Because this is a single, Koin builds it only on the first request. The delegate passed then
    // stays bound, and delegates passed in later requests are ignored.
    single { (viewModelDelegate: NpsDelegate) ->
        val interactor =
            get<NpsInteractor>(parameters = {
                parametersOf(
                    viewModelDelegate
                )
            })
        NpsViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // As a single, the first call fixes both canWriteAReview and the delegate for the life of the
    // container. Later values never reach the interactor.
    single { (canWriteAReview: Boolean, viewModelDelegate: NpsDelegate) ->
        val interactor =
            get<StoreReviewPromptInteractor>(
                parameters = {
                    parametersOf(
                        canWriteAReview,
                        viewModelDelegate
                    )
                }
            )
        StoreReviewPromptViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // Like the other singles, only the first request's delegate is used.
    single { (viewModelDelegate: SettingsUpdateRequiredSleepAndLockDelegate) ->
        val interactor = get<SettingsUpdateRequiredSleepAndLockInteractor>(
            parameters = { parametersOf(viewModelDelegate) }
        )
        SettingsUpdateRequiredSleepAndLockViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // This is a factory, so every request gets a fresh interactor and view model pair built from
    // the holder passed in.
    factory { (timeEntryDetailsParametersHolder: TimeEntryDetailsParametersHolder) ->
        val interactor =
            get<TimeEntryDetailsInteractor>(
                parameters = { parametersOf(timeEntryDetailsParametersHolder) }
            )
        // LoggingService is resolved without parameters, unlike the interactor, which needs the
        // holder.
        val loggingService = get<LoggingService>()
        TimeEntryDetailsViewModel(interactor, loggingService).also {
            interactor.viewModel = it
        }
    }

    // All four arguments are nullable and are passed on positionally. A null still takes its slot,
    // so later values keep their positions.
    factory { (viewModelDelegate: EditOrArchiveTimeEntryDelegate?, action: Int?, timeEntryToEditOrDelete: TimeEntry?, hourEntryToEditOrDelete: HourEntry?) ->
        val interactor =
            get<EditOrArchiveTimeEntryInteractor>(
                parameters = {
                    parametersOf(
                        viewModelDelegate,
                        action,
                        timeEntryToEditOrDelete,
                        hourEntryToEditOrDelete
                    )
                })
        EditOrArchiveTimeEntryViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // As a single, a delegate passed after the first request has no effect, including a null one.
    single { (viewModelDelegate: FailedUploadsListDelegate?) ->
        val interactor =
            get<FailedUploadsListInteractor>(
                parameters = {
                    parametersOf(
                        viewModelDelegate
                    )
                })
        FailedUploadsListViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // As a single, the delegate from the first request stays for the container's lifetime.
    single { (viewModelDelegate: AIAssistantDelegate?) ->
        val interactor = get<AIAssistantInteractor>(
            parameters = {
                parametersOf(
                    viewModelDelegate
                )
            })
        AIAssistantViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    factory { (questionId: String, viewModelDelegate: ProvideFeedbackDelegate?) ->
        val interactor =
            get<ProvideFeedbackInteractor> {
                // The trailing lambda is the same parameters argument the other definitions pass
                // by name.
                parametersOf(
                    questionId,
                    viewModelDelegate
                )
            }
        ProvideFeedbackViewModel(interactor).also {
            interactor.viewModel = it
        }
    }
}
