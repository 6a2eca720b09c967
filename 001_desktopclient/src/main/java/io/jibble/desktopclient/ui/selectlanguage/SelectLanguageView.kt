/*
 * Shows a scrollable, full-size list of languages from the view model, with one tappable row per
 * entry, and asks the view model to load its data once when the view first appears. Tapping a row
 * hands that entry's language to selectLanguage, and each row shows the language name with a check
 * mark when the entry is selected.
 */
package io.jibble.desktopclient.ui.selectlanguage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageCellViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun SelectLanguageView(viewModel: SelectLanguageViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = JibbleTheme.colors.surface)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each entry gets its own button, so the whole row is the tap target, and the click passes
        // the entry's language rather than the cell model.
        viewModel.languages.forEach { language ->
            TextButton(
                onClick = { viewModel.selectLanguage(language.language) },
                contentPadding = PaddingValues(vertical = 8.dp, horizontal = 16.dp),
            ) {
                // TextButton lays out its content in a RowScope, which is why SelectLanguageRow is
                // a RowScope extension and can use weight.
                SelectLanguageRow(language)
            }
        }
    }

    // Because the key is a constant, loadData runs only when this view enters composition, not on
    // each recomposition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun RowScope.SelectLanguageRow(language: SelectLanguageCellViewModel) {
    Text(
        text = language.language.languageName,
        style = Font.jibbleTypography.body2,
        color = JibbleTheme.colors.black,
    )
    // The weighted spacer takes up the leftover width, which pushes the check mark to the end of
    // the row.
    Spacer(modifier = Modifier.weight(1f))
    if (language.isSelected) {
        Icon(
            painter = painterResource(R.images.ic_check_mark),
            contentDescription = "checkmark",
            modifier = Modifier.size(24.dp),
            tint = JibbleTheme.colors.green,
        )
    }
}
