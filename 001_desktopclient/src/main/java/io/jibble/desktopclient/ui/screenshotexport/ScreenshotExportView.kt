/*
 * Renders a screenshot-export form from a ScreenshotExportViewModel: a searchable list of people
 * with checkboxes, start and end date fields, and a Download button, followed by progress, status
 * and error output. Every changing value is read from view-model properties, and every user action
 * is passed to a view-model method, so the composables keep no state of their own. Data loading
 * starts once through a LaunchedEffect. PersonRow and ScreenshotExportField are stateless helpers
 * that get their value and callback from ScreenshotExportView.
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Lays out the form top to bottom in one Column. The loading effect sits after the Column, so it
 * is not tied to any layout child.
 */
@Composable
fun ScreenshotExportView(viewModel: ScreenshotExportViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .padding(top = 0.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "People:",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            style = Font.jibbleTypography.body1
        )

        // Each keystroke goes to updateSearchTerm. The list below shows viewModel.people as given,
        // so any filtering by the term has to happen in the view model.
        ScreenshotExportField(
            "Search people",
            viewModel.searchTerm,
            { viewModel.updateSearchTerm(it) }
        )

        // The fixed 220 dp height makes a long list scroll inside its own box, so the date fields
        // and the button stay in place below it.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .padding(horizontal = 16.dp)
        ) {
            // Keying rows by person id lets Compose keep each row's identity when the list
            // changes. Ids must be unique, because LazyColumn throws on duplicate keys.
            items(viewModel.people, key = { it.id }) { person ->
                PersonRow(
                    person = person,
                    onClick = { viewModel.togglePerson(person.id) }
                )
            }
        }

        // When the summary is empty it is left out entirely, so it reserves no blank space.
        if (viewModel.selectedSummary.isNotEmpty()) {
            Text(
                text = viewModel.selectedSummary,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                color = JibbleTheme.colors.orange,
                style = Font.jibbleTypography.body2
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            "Start date (YYYY-MM-DD):",
            modifier = Modifier.padding(start = 16.dp, bottom = 4.dp),
            style = Font.jibbleTypography.body1
        )
        ScreenshotExportField(
            "YYYY-MM-DD",
            viewModel.startDate,
            { viewModel.updateStartDate(it) }
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            "End date (YYYY-MM-DD):",
            modifier = Modifier.padding(start = 16.dp, bottom = 4.dp),
            style = Font.jibbleTypography.body1
        )
        ScreenshotExportField(
            "YYYY-MM-DD",
            viewModel.endDate,
            { viewModel.updateEndDate(it) }
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The background colour and the enabled flag both follow exportEnabled. A disabled button
        // is therefore drawn in the deactivated grey and ignores clicks.
        PrimaryButton(
            "Download",
            onClick = { viewModel.export() },
            modifier = Modifier
                .padding(start = 16.dp, bottom = 0.dp)
                .background(
                    if (viewModel.exportEnabled) JibbleTheme.colors.orange else JibbleTheme.colors.lightGrayDeactivated,
                    shape = RoundedCornerShape(6.dp)
                ),
            enabled = viewModel.exportEnabled
        )

        // The spacer and the indicator are added together, so the gap appears only while the
        // indicator is shown.
        if (viewModel.activityIndicatorVisible) {
            Spacer(modifier = Modifier.height(8.dp))
            smallProgressIndicator()
        }

        if (viewModel.exportStatus.isNotEmpty()) {
            Text(
                text = viewModel.exportStatus,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = Font.jibbleTypography.body2
            )
        }

        ErrorAlertView(viewModel)
    }

    // The constant key "onCreate" never changes. As a result, loadData runs once when the view
    // enters composition, and runs again only if the view leaves composition and comes back.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun PersonRow(person: ScreenshotExportPersonUI, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A checkbox change calls the same onClick as the row, so tapping either one toggles the
        // person. The checked state comes only from person.selected, so the box does not change
        // until the view model updates the list.
        Checkbox(
            checked = person.selected,
            onCheckedChange = { onClick() },
            colors = CheckboxDefaults.colors(checkedColor = JibbleTheme.colors.green)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column {
            Text(
                person.name,
                color = JibbleTheme.colors.lightBlack,
                style = Font.jibbleTypography.body1
            )
            // The email line is skipped when empty, which makes rows that have only a name
            // shorter.
            if (person.email.isNotEmpty()) {
                Text(
                    person.email,
                    color = JibbleTheme.colors.grayBlack40,
                    style = Font.jibbleTypography.body2
                )
            }
        }
    }
}

@Composable
private fun ScreenshotExportField(placeholder: String, value: String, onValueChange: (String) -> Unit) {
    // The underline indicators are made transparent and replaced by a rounded 1 dp border. Because
    // the value is passed in, typed text appears only after onValueChange stores it and the caller
    // passes it back.
    TextField(
        value,
        onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .border(1.dp, JibbleTheme.colors.grayBlack20, RoundedCornerShape(8.dp)),
        placeholder = { Text(placeholder, style = Font.jibbleTypography.body1) },
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = JibbleTheme.colors.lightBlack,
            backgroundColor = JibbleTheme.colors.surface,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            placeholderColor = JibbleTheme.colors.lightGrayDeactivated
        )
    )
}
