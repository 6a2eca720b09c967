/*
 * Builds a screenshot export form in Compose: a searchable list of people with checkboxes, start
 * and end date text fields, and a Download button. Every value shown is read from
 * ScreenshotExportViewModel, and every edit or click is sent back through one of its methods, so
 * the screen keeps no state of its own and simply redraws what the view model exposes. PersonRow
 * and ScreenshotExportField are private helpers that keep each row and each field styled the same
 * way. Loading starts once, from a LaunchedEffect, after the view first enters composition.
 */
package io.jibble.desktopclient.ui.screenshotexport

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.domain.ui.ScreenshotExportPersonUI
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun ScreenshotExportView(viewModel: ScreenshotExportViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "People:",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            style = Font.JibbleTypography.body1
        )

        ScreenshotExportField(
            placeholder = "Search people",
            value = viewModel.searchTerm,
            onValueChange = { viewModel.updateSearchTerm(it) }
        )

        // The fixed 220dp height makes the people list scroll inside its own slot, so a long
        // result list never pushes the date fields and button off screen.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .padding(horizontal = 16.dp)
        ) {
            // Keying rows by id keeps each row's identity when the search term or a selection
            // changes the list; Compose rejects duplicate keys, so ids must be unique within
            // people.
            items(items = viewModel.people, key = { it.id }) { person ->
                PersonRow(person = person, onClick = { viewModel.togglePerson(person.id) })
            }
        }

        // An empty summary string hides the line completely rather than leaving an empty gap.
        if (viewModel.selectedSummary.isNotEmpty()) {
            Text(
                text = viewModel.selectedSummary,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                color = Colors.ORANGE,
                style = Font.JibbleTypography.body2
            )
        }

        Spacer(Modifier.height(12.dp))

        Text(
            text = "Start date (YYYY-MM-DD):",
            modifier = Modifier.padding(start = 16.dp, bottom = 4.dp),
            style = Font.JibbleTypography.body1
        )
        ScreenshotExportField(
            placeholder = "YYYY-MM-DD",
            value = viewModel.startDate,
            onValueChange = { viewModel.updateStartDate(it) }
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = "End date (YYYY-MM-DD):",
            modifier = Modifier.padding(start = 16.dp, bottom = 4.dp),
            style = Font.JibbleTypography.body1
        )
        ScreenshotExportField(
            placeholder = "YYYY-MM-DD",
            value = viewModel.endDate,
            onValueChange = { viewModel.updateEndDate(it) }
        )

        Spacer(Modifier.height(12.dp))

        // The background colour is chosen from the same exportEnabled flag that blocks clicks, so
        // the button looks disabled exactly when it is disabled.
        PrimaryButton(
            text = "Download",
            onClick = { viewModel.export() },
            modifier = Modifier
                .padding(start = 16.dp)
                .background(
                    if (viewModel.exportEnabled) Colors.ORANGE else Colors.LIGHT_GRAY_DEACTIVATED,
                    RoundedCornerShape(6.dp)
                ),
            enabled = viewModel.exportEnabled
        )

        // The spacer sits inside this check so the gap appears only together with the progress
        // indicator.
        if (viewModel.activityIndicatorVisible) {
            Spacer(Modifier.height(8.dp))
            smallProgressIndicator()
        }

        if (viewModel.exportStatus.isNotEmpty()) {
            Text(
                text = viewModel.exportStatus,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = Font.JibbleTypography.body2
            )
        }

        ErrorAlertView(viewModel)
    }

    // A constant key means the effect runs when the view enters composition and is not restarted
    // by recomposition; it runs again only if the view leaves and re-enters composition.
    LaunchedEffect(key1 = "onCreate") {
        viewModel.loadData()
    }
}

/**
 * Tapping anywhere on the row and ticking the checkbox both call the same onClick, so the toggle
 * logic lives only in the view model.
 */
@Composable
private fun PersonRow(person: ScreenshotExportPersonUI, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = person.selected,
            onCheckedChange = { onClick() },
            colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN)
        )
        Spacer(Modifier.width(8.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = person.name, color = Colors.LIGHT_BLACK, style = Font.JibbleTypography.body1)
            // The email line is dropped when the email is empty, so rows without one are a single
            // line tall.
            if (person.email.isNotEmpty()) {
                Text(text = person.email, color = Colors.GRAY_BLACK_40, style = Font.JibbleTypography.body2)
            }
        }
    }
}

/**
 * A controlled single-line field: what the user types appears only after onValueChange updates the
 * caller's state and the new value is passed back in.
 */
@Composable
private fun ScreenshotExportField(
    placeholder: String,
    value: String,
    onValueChange: (String) -> Unit
) {
    // The border is added after the padding, so it outlines the field itself and not the 16dp side
    // margins.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(8.dp))
    // Both indicator lines are transparent so that the rounded border from the modifier is the
    // only outline drawn.
    val textFieldColors = TextFieldDefaults.textFieldColors(
        textColor = Colors.LIGHT_BLACK,
        backgroundColor = Color.White,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        placeholderColor = Colors.LIGHT_GRAY_DEACTIVATED
    )

    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = {
            Text(
                text = placeholder,
                style = Font.JibbleTypography.body1
            )
        },
        singleLine = true,
        colors = textFieldColors
    )
}
