package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.KioskNFCAssignParametersHolder
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionDelegate
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionInteractor
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsDelegate
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsInteractor
import io.jibble.desktopclient.logic.kiosknfc.KioskNFCInteractor
import io.jibble.desktopclient.logic.kiosknfcassign.KioskNFCAssignInteractor
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsDelegate
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsInteractor
import io.jibble.desktopclient.logic.kioskpeoplelist.KioskPeopleListInteractor
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionInteractor
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsDelegate
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsInteractor
import org.koin.dsl.module

// Koin definitions for the kiosk interactors: each one pulls its dependencies
// from the scope and takes the remaining arguments from the definition parameters.
val interactorModule = module {

    // A factory builds a new interactor on every request, so each caller's delegate is bound to
    // its own instance.
    factory<KioskSelectionInteractor> { (delegate: KioskSelectionDelegate) ->
        KioskSelectionInteractor(
            get(),
            get(),
            get(),
            get(),
            delegate,
        )
    }

    // Parameters are destructured by position, so callers must pass parametersOf(kioskId,
    // kioskName, delegate) in this order; swapping the two Strings compiles but mixes them up.
    factory<KioskSettingsInteractor> { (kioskId: String, kioskName: String, delegate: KioskSettingsDelegate) ->
        KioskSettingsInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            delegate,
            kioskId,
            kioskName,
        )
    }

    factory<KioskModeSettingsInteractor> { (kioskId: String, mode: KioskClockMode, delegate: KioskModeSettingsDelegate) ->
        KioskModeSettingsInteractor(
            get(),
            get(),
            get(),
            delegate,
            kioskId,
            mode,
        )
    }

    factory<KioskNFCTagsInteractor> { (kioskId: String, delegate: KioskNFCTagsDelegate) ->
        KioskNFCTagsInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            delegate,
            kioskId,
        )
    }

    // One holder instead of four positional parameters; with(params) reads delegate, kioskId,
    // queue and mode from it.
    factory<KioskNFCAssignInteractor> { (params: KioskNFCAssignParametersHolder) ->
        with(params) {
            KioskNFCAssignInteractor(
                get(),
                get(),
                get(),
                get(),
                delegate,
                kioskId,
                queue,
                mode,
            )
        }
    }

    // Shared like KioskNFCInteractor below, since it takes no definition parameters.
    single<KioskPeopleListInteractor> {
        KioskPeopleListInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    // Single shared instance: it takes no definition parameters, so nothing caller-specific is
    // captured, and every injector sees the same state.
    single<KioskNFCInteractor> {
        KioskNFCInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory<KioskClockActionInteractor> { (person: Person, delegate: KioskClockActionDelegate) ->
        KioskClockActionInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            delegate,
            person,
        )
    }
}
