/*
 * Shows a multi-step import wizard in its own dialog window, reading every piece of state from
 * MigrationViewModel and sending every user action back to it. MigrationView chooses the step
 * screen from currentStep. It then draws a loading scrim, an existing-entities check overlay and
 * an error alert on top of that screen, and it hosts an optional action dialog. The window state
 * is rebuilt whenever the step or the requested size changes. Data loading is started once, when
 * MigrationView first enters composition.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.WindowPosition
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import java.awt.Window
import org.koin.compose.currentKoinScope

@Composable
fun MigrationView(viewModel: MigrationViewModel) {
    val dialogSize = DpSize(viewModel.windowWidth.dp, viewModel.windowHeight.dp)
    // Keyed on both the step and the size, so a new centered DialogState is created on every step
    // change, even when the size stays the same. For example, windowWidth going from 600 to 800
    // also yields a fresh 800-wide state.
    val state = remember(viewModel.currentStep, dialogSize) {
        DialogState(
            position = WindowPosition(Alignment.Center),
            size = dialogSize,
        )
    }

    DialogWindow(
        onCloseRequest = { viewModel.dismiss() },
        state = state,
        title = stringResource(R.strings.migration_title),
        resizable = true,
        onKeyEvent = viewModel::onKeyEvent,
    ) {
        // The Unit key runs this once per window composition, raising the window above others as
        // soon as it opens.
        LaunchedEffect(Unit) {
            window.toFront()
        }

        // Children of this Box are drawn in order: the step column first, then the scrim, the
        // existing-entities overlay and the error alert, each over the one before.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(JibbleTheme.colors.surface),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The spacer sits inside this branch, so the 4 dp gap above the step content
                // appears only when the back arrow does.
                if (viewModel.backVisible) {
                    IconButton(
                        onClick = { viewModel.goBack() },
                        modifier = Modifier
                            .align(Alignment.Start)
                            .size(24.dp),
                    ) {
                        Icon(
                            painter = painterResource(R.images.ic_arrow_back_black),
                            contentDescription = null,
                            tint = JibbleTheme.colors.grayBlack90,
                        )
                    }

                    Spacer(Modifier.height(4.dp))
                }

                // Several steps share one screen: all four drop steps use the drop view, and the
                // mapping, pre-mapping and conflict steps all use the mapping view. The drop view
                // is the only step view that also receives the dialog's AWT window.
                when (viewModel.currentStep) {
                    MigrationStep.DATA_SELECTION -> MigrationDataSelectionStepView(viewModel = viewModel)

                    MigrationStep.PEOPLE_IMPORT_DROP,
                    MigrationStep.PROJECTS_IMPORT_DROP,
                    MigrationStep.ACTIVITIES_IMPORT_DROP,
                    MigrationStep.TIMESHEETS_IMPORT_DROP,
                    -> MigrationImportDropStepView(
                        viewModel = viewModel,
                        window = window,
                    )

                    MigrationStep.PROJECTS_IMPORT_MAPPING,
                    MigrationStep.PEOPLE_IMPORT_MAPPING,
                    MigrationStep.ACTIVITIES_IMPORT_MAPPING,
                    MigrationStep.TIMESHEETS_IMPORT_PRE_MAPPING,
                    MigrationStep.TIMESHEETS_IMPORT_MAPPING,
                    MigrationStep.TIMESHEETS_RESOLVE_CONFLICTS,
                    -> MigrationImportMappingStepView(viewModel = viewModel)

                    MigrationStep.IMPORT_PROGRESS -> MigrationImportProgressStepView(viewModel = viewModel)

                    MigrationStep.SUCCESS -> MigrationSuccessStepView(viewModel = viewModel)
                }
            }

            // Because it fills the whole Box and is drawn after the column, this scrim covers the
            // step content while activityIndicatorVisible is true.
            if (viewModel.activityIndicatorVisible) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(JibbleTheme.colors.loadingScrim),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        color = JibbleTheme.colors.orange,
                        strokeWidth = 3.dp,
                    )
                }
            }

            if (viewModel.existingEntitiesCheckVisible) {
                ExistingEntitiesCheckView()
            }

            // Placed last in the Box, so an error alert draws above both overlays.
            ErrorAlertView(viewModel = viewModel)
        }

        // Composed outside the Box but inside the DialogWindow scope, so the action dialog gets
        // this window as its parent.
        MigrationActionDialogView(viewModel = viewModel, parentWindow = window)
    }

    // The constant key means loadData runs once when MigrationView enters composition and does not
    // run again on recomposition. It sits outside DialogWindow, so recreating the window content
    // does not restart it.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

/**
 * A full-size scrim with a fixed 420 dp column in the center. The LinearProgressIndicator is given
 * no progress value, so it animates indeterminately.
 */
@Composable
private fun ExistingEntitiesCheckView() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.subscriptionLockScrim),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(420.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.strings.migration_checking_existing_entities_title),
                color = JibbleTheme.colors.grayBlack80,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = Font.jibbleTypography.body1,
            )

            Spacer(Modifier.height(16.dp))

            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp),
                color = JibbleTheme.colors.green,
                backgroundColor = JibbleTheme.colors.grayBlack10,
            )

            Spacer(Modifier.height(12.dp))

            Text(
                text = stringResource(R.strings.migration_checking_existing_entities_hint),
                color = JibbleTheme.colors.grayBlack50,
                textAlign = TextAlign.Center,
                style = Font.jibbleTypography.body2,
            )
        }
    }
}

/**
 * Renders nothing unless actionDialogVisible is true and a parameters holder is present; both
 * checks return early.
 */
@Composable
private fun MigrationActionDialogView(
    viewModel: MigrationViewModel,
    parentWindow: Window,
) {
    if (!viewModel.actionDialogVisible) {
        return
    }

    val parameters = viewModel.actionDialogParametersHolder ?: return
    // A new parameters holder gets its own dialog view model
    key(parameters) {
        val koinScope = currentKoinScope()
        // Remembered per Koin scope and parameters holder, so the view model is resolved once for
        // each holder instead of on every recomposition. The holder is handed to Koin as the
        // injection parameter.
        val actionDialogViewModel = remember(koinScope, parameters) {
            koinScope.get<ActionDialogViewModel> { parameters }
        }

        ActionDialogView(
            viewModel = actionDialogViewModel,
            window = parentWindow,
            size = DpSize(viewModel.actionDialogWidth.dp, viewModel.actionDialogHeight.dp),
            resizable = true,
        )
    }
}
