package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.logic.aiassistant.AIAssistantDelegate
import io.jibble.desktopclient.logic.aiassistant.AIAssistantInteractor
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryDelegate
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryInteractor
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListDelegate
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListInteractor
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackDelegate
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackInteractor
import io.jibble.desktopclient.repository.AIRepository
import io.jibble.desktopclient.repository.HourEntryRepository
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.ConversationListUseCase
import io.jibble.desktopclient.usecase.ConversationManagementUseCase
import io.jibble.desktopclient.usecase.CurrentRestrictionsUseCase
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import org.koin.dsl.module

// Koin definitions that build the interactors; runtime arguments come from the parameters holder.
val interactorModule = module {
    // A new interactor is built for every lookup; the four values must be passed in this order.
    factory { (delegate: EditOrArchiveTimeEntryDelegate, action: Int, timeEntryToEditOrDelete: TimeEntry, hourEntryToEditOrDelete: HourEntry) ->
        EditOrArchiveTimeEntryInteractor(
            get<TimeEntryRepository>(),
            get<HourEntryRepository>(),
            get<CoroutineExceptionHandlerProvider>(),
            action,
            timeEntryToEditOrDelete,
            hourEntryToEditOrDelete,
            delegate
        )
    }

    // Declared as single, so only the delegate passed on the first resolution is used; later
    // lookups return that same interactor and ignore any new delegate.
    single { (delegate: FailedUploadsListDelegate) ->
        FailedUploadsListInteractor(
            get<ScreenshotRepository>(),
            get<TimeEntryRepository>(),
            get<UserRepository>(),
            get<DateTimeFormatService>(),
            get<CoroutineExceptionHandlerProvider>(),
            delegate
        )
    }

    // Also single: one interactor is kept for the whole scope, bound to whichever delegate was
    // passed when it was first resolved.
    single { (delegate: AIAssistantDelegate) ->
        AIAssistantInteractor(
            get<CoroutineExceptionHandlerProvider>(),
            get<CurrentRestrictionsUseCase>(),
            get<FormatWebUrlUseCase>(),
            get<AIRepository>(),
            get<UUIDGeneratorService>(),
            get<SystemService>(),
            get<ConversationManagementUseCase>(),
            get<ConversationListUseCase>(),
            get<PubSubServiceContract>(),
            delegate
        )
    }

    // Parameters are read by position, so the caller must pass questionId before the delegate,
    // although the constructor takes them in another order.
    factory { (questionId: String, delegate: ProvideFeedbackDelegate) ->
        ProvideFeedbackInteractor(
            get<AIRepository>(),
            delegate,
            questionId,
            get<CoroutineExceptionHandlerProvider>(),
        )
    }
}
