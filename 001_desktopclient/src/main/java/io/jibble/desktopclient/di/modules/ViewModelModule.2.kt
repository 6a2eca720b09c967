package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.KioskNFCAssignParametersHolder
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskInteractor
import io.jibble.desktopclient.logic.kiosk.KioskInteractor
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionDelegate
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionInteractor
import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionInteractor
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
import io.jibble.desktopclient.logic.login.LoginInteractor
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import io.jibble.desktopclient.ui.createkiosk.CreateKioskViewModel
import io.jibble.desktopclient.ui.kiosk.KioskRouteContract
import io.jibble.desktopclient.ui.kiosk.KioskViewModel
import io.jibble.desktopclient.ui.kioskclockaction.KioskClockActionViewModel
import io.jibble.desktopclient.ui.kioskmemberselection.KioskMemberSelectionViewModel
import io.jibble.desktopclient.ui.kioskmodesettings.KioskModeSettingsViewModel
import io.jibble.desktopclient.ui.kiosknfc.KioskNFCViewModel
import io.jibble.desktopclient.ui.kiosknfcassign.KioskNFCAssignViewModel
import io.jibble.desktopclient.ui.kiosknfctags.KioskNFCTagsViewModel
import io.jibble.desktopclient.ui.kioskpeoplelist.KioskPeopleListViewModel
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionViewModel
import io.jibble.desktopclient.ui.kiosksettings.KioskSettingsViewModel
import io.jibble.desktopclient.ui.login.LoginRouteContract
import io.jibble.desktopclient.ui.login.LoginViewModel
import io.jibble.desktopclient.ui.timeraction.TimerActionRouteContract
import io.jibble.desktopclient.ui.timeraction.TimerActionViewModel
import io.jibble.desktopclient.utils.navigation.NavController
import org.koin.core.parameter.parametersOf
import org.koin.dsl.bind
import org.koin.dsl.module

// Each definition resolves the interactor, builds the view model around it and then
// hands the view model back to the interactor.
val viewModelModule = module {

    // Koin builds a single only once, so the NavController given on the first request is kept and
    // parameters passed on later requests are ignored.
    single { (navController: NavController) ->
        val interactor = get<LoginInteractor>()
        // The nested contract lookups pass no parameters, so each relies on that single already
        // existing; otherwise its definition finds no NavController to destructure.
        val viewModel = LoginViewModel(
            navController,
            interactor,
            get<TimerActionRouteContract>()
        )
        // The back-link is set only after the view model is constructed, so the interactor has no
        // view model during that constructor.
        interactor.viewModel = viewModel
        viewModel
    } bind LoginRouteContract::class

    single { (navController: NavController) ->
        val interactor = get<TimerActionInteractor>()
        val contract = get<LoginRouteContract>()
        // This view model holds both the login and kiosk contracts, so it can route to either
        // screen.
        val viewModel = TimerActionViewModel(
            navController,
            contract,
            get<KioskRouteContract>(),
            interactor
        )
        interactor.viewModel = viewModel
        viewModel
    } bind TimerActionRouteContract::class

    single { (navController: NavController) ->
        val interactor = get<KioskInteractor>()
        val viewModel = KioskViewModel(
            navController,
            get<LoginRouteContract>(),
            interactor
        )
        interactor.viewModel = viewModel
        viewModel
    } bind KioskRouteContract::class

    // Factories build a new view model and a new back-link on every request, so parameters here
    // take effect each time.
    factory { (delegate: KioskSelectionDelegate) ->
        val interactor = get<KioskSelectionInteractor> {
            // Parameters are forwarded in the order the interactor definition destructures them.
            parametersOf(
                delegate
            )
        }
        val viewModel = KioskSelectionViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // One view model for the whole app, so the interactor keeps pointing at the same instance.
    single {
        val interactor = get<KioskPeopleListInteractor>()
        val viewModel = KioskPeopleListViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    single {
        val interactor = get<KioskNFCInteractor>()
        val viewModel = KioskNFCViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    factory { (person: Person, delegate: KioskClockActionDelegate) ->
        val interactor = get<KioskClockActionInteractor> {
            parametersOf(
                person,
                delegate
            )
        }
        val viewModel = KioskClockActionViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // Both strings share a type, so kioskId must stay before kioskName here and in the interactor
    // definition, or the two values swap silently.
    factory { (kioskId: String, kioskName: String, delegate: KioskSettingsDelegate) ->
        val interactor = get<KioskSettingsInteractor> {
            parametersOf(
                kioskId,
                kioskName,
                delegate
            )
        }
        val viewModel = KioskSettingsViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    factory { (kioskId: String, mode: KioskClockMode, delegate: KioskModeSettingsDelegate) ->
        val interactor = get<KioskModeSettingsInteractor> {
            parametersOf(
                kioskId,
                mode,
                delegate
            )
        }
        val viewModel = KioskModeSettingsViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    factory { (kioskId: String, delegate: KioskNFCTagsDelegate) ->
        val interactor = get<KioskNFCTagsInteractor> {
            parametersOf(
                kioskId,
                delegate
            )
        }
        val viewModel = KioskNFCTagsViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // The holder is forwarded as a single parameter, so the interactor receives all of its values
    // together.
    factory { (parameters: KioskNFCAssignParametersHolder) ->
        val interactor = get<KioskNFCAssignInteractor> {
            parametersOf(
                parameters
            )
        }
        val viewModel = KioskNFCAssignViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    factory { (delegate: CreateKioskDelegate) ->
        val interactor = get<CreateKioskInteractor> {
            parametersOf(
                delegate
            )
        }
        val viewModel = CreateKioskViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    factory { (parameters: KioskMemberSelectionParametersHolder) ->
        val interactor = get<KioskMemberSelectionInteractor> {
            parametersOf(
                parameters
            )
        }
        val viewModel = KioskMemberSelectionViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

}
