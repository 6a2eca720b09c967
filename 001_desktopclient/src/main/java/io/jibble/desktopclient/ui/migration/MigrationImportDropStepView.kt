/*
 * Lets the user supply migration import files, either by dragging them onto a bordered drop zone
 * or by picking them in a native file chooser. Drag callbacks from the Compose drop target go to
 * the view model: entering calls dragEnteredDropZone, while exiting, ending and dropping call
 * dragExitedDropZone, and a drop that yields files is passed to filesDropped. The zone's
 * background is read from the view model's dropZoneActive flag, so the highlight follows whatever
 * those calls set. The browse button asks the view model, through browseFiles, whether to allow
 * several files and which extensions to offer, and the chooser's result goes back through that
 * callback.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import java.awt.Dialog
import java.awt.datatransfer.DataFlavor
import java.awt.dnd.DropTargetDragEvent
import java.awt.dnd.DropTargetDropEvent
import java.io.File
import org.koin.compose.koinInject

/**
 * The dialog window is passed as the parent of the file choosers.
 */
@Composable
fun MigrationImportDropStepView(
    viewModel: MigrationViewModel,
    window: Dialog,
) {
    val systemService = koinInject<SystemService>()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))
        Text(
            text = viewModel.importDropTitle,
            color = JibbleTheme.colors.grayBlack80,
            fontWeight = FontWeight.Bold,
            style = Font.jibbleTypography.h4,
        )
        Spacer(Modifier.height(24.dp))
        // Keyed on viewModel, so the same target object survives recompositions and a new one is
        // built only when the view model changes.
        val dropTarget = remember(viewModel) {
            object : DragAndDropTarget {
                override fun onEntered(event: DragAndDropEvent) {
                    viewModel.dragEnteredDropZone()
                }

                override fun onExited(event: DragAndDropEvent) {
                    viewModel.dragExitedDropZone()
                }

                /**
                 * Ending also clears the zone, so a drag that finishes without a drop does not
                 * leave it highlighted.
                 */
                override fun onEnded(event: DragAndDropEvent) {
                    viewModel.dragExitedDropZone()
                }

                override fun onDrop(event: DragAndDropEvent): Boolean {
                    // The zone is cleared before any files are read, so it also clears when the
                    // drop is then rejected.
                    viewModel.dragExitedDropZone()
                    val files = event.droppedFiles()
                    // Returning false reports the drop as not accepted, and filesDropped is not
                    // called with an empty list.
                    if (files.isEmpty()) {
                        return false
                    }
                    viewModel.filesDropped(files)
                    return true
                }
            }
        }
        // When dropZoneActive is false the zone has a transparent background and only its border
        // shows.
        val backgroundColor = if (viewModel.dropZoneActive) {
            JibbleTheme.colors.grayBlack10
        } else {
            Color.Transparent
        }

        // shouldStartDragAndDrop always returns true, so every drag is accepted here and files are
        // filtered only when they are dropped.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 48.dp)
                .height(320.dp)
                .background(
                    color = backgroundColor,
                    shape = RoundedCornerShape(12.dp),
                )
                .border(
                    width = 2.dp,
                    color = JibbleTheme.colors.grayBlack20,
                    shape = RoundedCornerShape(12.dp),
                )
                .dragAndDropTarget(
                    shouldStartDragAndDrop = { true },
                    target = dropTarget,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = viewModel.importDropHint,
                    color = JibbleTheme.colors.grayBlack50,
                    style = Font.jibbleTypography.h5,
                )
                Spacer(Modifier.height(12.dp))
                // The click handler is remembered against viewModel, systemService and window, so
                // it is rebuilt only when one of them changes.
                SecondaryButton(
                    text = stringResource(R.strings.migration_browse_files),
                    onClick = remember(viewModel, systemService, window) {
                        {
                            // With isMultiple true the chooser's list is returned as is. Otherwise
                            // listOfNotNull turns a single result into a one-item list, or into an
                            // empty list when chooseFile returns null.
                            viewModel.browseFiles { isMultiple, types ->
                                if (isMultiple) {
                                    SystemService.chooseFiles(
                                        parent = window,
                                        extensions = types,
                                    )
                                } else {
                                    listOfNotNull(
                                        SystemService.chooseFile(
                                            parent = window,
                                            extensions = types,
                                        ),
                                    )
                                }
                            }
                        }
                    },
                )
            }
        }
    }
}

// Extracts the dropped files from the underlying AWT event; failures are reported and yield an empty list.
private fun DragAndDropEvent.droppedFiles(): List<File> {
    // Everything runs inside the try, so the error() raised for an unknown native event type is
    // also caught and logged.
    return try {
        val transferable =
            when (val event = nativeEvent) {
                is DropTargetDragEvent -> event.transferable
                is DropTargetDropEvent -> event.transferable
                else -> error("Unrecognized AWT drag event: $event")
            }
        // A drag that carries no file list returns empty without being logged, because it is not
        // treated as a failure.
        if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return emptyList()
        }
        // The safe cast and filterIsInstance drop any entries that are not File, and orEmpty
        // covers data that is not a List.
        val files = (transferable.getTransferData(DataFlavor.javaFileListFlavor) as? List<*>)
            ?.filterIsInstance<File>()
        files.orEmpty()
    } catch (exception: Exception) {
        // The report carries the exception's message if it has one, and the caller then gets an
        // empty list.
        CrashAnalyticsService.logNonFatalCrash(
            "MigrationDropFilesFailed",
            listOf("error" to (exception.message ?: "")),
        )
        emptyList()
    }
}
