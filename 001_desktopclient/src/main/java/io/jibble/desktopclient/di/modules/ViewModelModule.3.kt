package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.actiondialog.ActionDialogInteractor
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogInteractor
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerInteractor
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsInteractor
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerDelegate
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerInteractor
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacDelegate
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacInteractor
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogDelegate
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogInteractor
import io.jibble.desktopclient.logic.screenshotexport.ScreenshotExportInteractor
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageDelegate
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageInteractor
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellInteractor
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressInteractor
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogInteractor
import io.jibble.desktopclient.ui.allowtracking.AllowTrackingDialogViewModel
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.ui.common.datepicker.JDatePickerViewModel
import io.jibble.desktopclient.ui.common.durationpicker.JDurationPickerViewModel
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryListItemViewModel
import io.jibble.desktopclient.ui.developertools.DeveloperToolsViewModel
import io.jibble.desktopclient.ui.macoslaunchonosstart.LaunchOnStartInstructionsMacViewModel
import io.jibble.desktopclient.ui.quitjibblewarningdialog.QuitJibbleWarningDialogViewModel
import io.jibble.desktopclient.ui.screenshotexport.ScreenshotExportViewModel
import io.jibble.desktopclient.ui.selectlanguage.SelectLanguageViewModel
import io.jibble.desktopclient.ui.updateprogress.UpdateProgressViewModel
import io.jibble.desktopclient.ui.versionupdatedialog.VersionUpdateDialogViewModel
import java.time.DayOfWeek
import java.time.LocalDate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

// Each function below resolves the interactor with the view model's own parameters,
// builds the view model around it and then gives the interactor a back-reference to it.
private fun createTimeEntryListItemViewModel(scope: Scope, params: ParametersHolder): TimeEntryListItemViewModel {
    // Destructuring reads the parameters by position with the declared types, so callers must pass
    // the entry, the next entry, the break and the time zone in exactly this order. A missing
    // value or a wrong type fails when the view model is resolved, not at compile time.
    val (timeEntry: TimeEntry, nextTimeEntry: TimeEntry, timeEntryBreak: Break, displayedTimeZone: String) = params
    // The same values are forwarded in the same order, so the interactor's definition must read
    // its parameters in this order too.
    val interactor = scope.get<TimeEntryCellInteractor> {
        parametersOf(timeEntry, nextTimeEntry, timeEntryBreak, displayedTimeZone)
    }
    val viewModel = TimeEntryListItemViewModel(interactor)
    // The interactor exists before the view model it points to, so this link can only be set after
    // construction. Until this line runs, the interactor has no view model to reach, including
    // from inside the view model's constructor.
    interactor.setViewModel(viewModel)
    return viewModel
}

/**
 * The parameters are accepted but not read, so any values passed at injection are dropped and the
 * interactor is resolved with none.
 */
private fun createUpdateProgressViewModel(scope: Scope, parameters: ParametersHolder): UpdateProgressViewModel {
    val interactor = scope.get<UpdateProgressInteractor>()
    val viewModel = UpdateProgressViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createDeveloperToolsViewModel(scope: Scope, parameters: ParametersHolder): DeveloperToolsViewModel {
    // The delegate must be the first and only parameter. An extra value is ignored, and a missing
    // one fails on resolution.
    val (delegate: DeveloperToolsDelegate) = parameters
    val interactor = scope.get<DeveloperToolsInteractor> {
        parametersOf(delegate)
    }
    val viewModel = DeveloperToolsViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createScreenshotExportViewModel(scope: Scope, parameters: ParametersHolder): ScreenshotExportViewModel {
    val interactor = scope.get<ScreenshotExportInteractor>()
    val viewModel = ScreenshotExportViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createJDurationPickerViewModel(scope: Scope, parameters: ParametersHolder): JDurationPickerViewModel {
    // The delegate comes before the initial duration. Swapping them at the call site fails on
    // resolution because of the type mismatch.
    val (delegate: JDurationPickerDelegate, initialDuration: TimeSpan) = parameters
    val interactor = scope.get<JDurationPickerInteractor> {
        parametersOf(delegate, initialDuration)
    }
    val viewModel = JDurationPickerViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createSelectLanguageViewModel(scope: Scope, parameters: ParametersHolder): SelectLanguageViewModel {
    val (delegate: SelectLanguageDelegate) = parameters
    val interactor = scope.get<SelectLanguageInteractor> {
        parametersOf(delegate)
    }
    val viewModel = SelectLanguageViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createQuitJibbleWarningDialogViewModel(scope: Scope, parameters: ParametersHolder): QuitJibbleWarningDialogViewModel {
    val (delegate: QuitJibbleWarningDialogDelegate) = parameters
    val interactor = scope.get<QuitJibbleWarningDialogInteractor> {
        parametersOf(delegate)
    }
    val viewModel = QuitJibbleWarningDialogViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createLaunchOnStartInstructionsMacViewModel(scope: Scope, parameters: ParametersHolder): LaunchOnStartInstructionsMacViewModel {
    val (delegate: LaunchOnStartInstructionsMacDelegate) = parameters
    val interactor = scope.get<LaunchOnStartInstructionsMacInteractor> {
        parametersOf(delegate)
    }
    val viewModel = LaunchOnStartInstructionsMacViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createJDatePickerViewModel(scope: Scope, parameters: ParametersHolder): JDatePickerViewModel {
    // The three dates share the type LocalDate, so a caller that swaps minimum, maximum or initial
    // date still resolves without error. Only the order keeps them apart.
    val (minDate: LocalDate, maxDate: LocalDate, startDayOfWeek: DayOfWeek, initialDate: LocalDate, delegate: JDatePickerDelegate) = parameters
    val interactor = scope.get<JDatePickerInteractor> {
        parametersOf(minDate, maxDate, startDayOfWeek, initialDate, delegate)
    }
    val viewModel = JDatePickerViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createVersionUpdateDialogViewModel(scope: Scope, parameters: ParametersHolder): VersionUpdateDialogViewModel {
    val (delegate: VersionUpdateDialogDelegate) = parameters
    val interactor = scope.get<VersionUpdateDialogInteractor> {
        parametersOf(delegate)
    }
    val viewModel = VersionUpdateDialogViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createAllowTrackingDialogViewModel(scope: Scope, parameters: ParametersHolder): AllowTrackingDialogViewModel {
    val (delegate: AllowTrackingDialogDelegate) = parameters
    val interactor = scope.get<AllowTrackingDialogInteractor> {
        parametersOf(delegate)
    }
    val viewModel = AllowTrackingDialogViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

private fun createActionDialogViewModel(scope: Scope, parameters: ParametersHolder): ActionDialogViewModel {
    // The id is read as the first value. Passing the UI model or the delegate first fails on
    // resolution because the types don't match.
    val (dialogId: String, actionDialogUI: ActionDialogUI, delegate: ActionDialogDelegate) = parameters
    val interactor = scope.get<ActionDialogInteractor> {
        parametersOf(dialogId, actionDialogUI, delegate)
    }
    val viewModel = ActionDialogViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}
