/*
 * Draws a scrollable, white list with rounded corners, one row per entry in the view model's
 * languages, and asks the view model to load its data when first composed. Each row is a button
 * that passes its language to selectLanguage, and only rows flagged isSelected show a check mark.
 * Replacing the languages list redraws the rows.
 */
package io.jibble.desktopclient.ui.selectlanguage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun SelectLanguageView(viewModel: SelectLanguageViewModel) {
    // clip comes before background so the white fill takes the rounded corners, and verticalScroll
    // lets rows taller than the window scroll inside that clipped area.
    Column(
        modifier =
        Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Reading languages here recomposes the column whenever the list is replaced; while it is
        // still empty, no rows are drawn.
        viewModel.languages.forEach { language ->
            TextButton(
                onClick = { viewModel.selectLanguage(language.language) },
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                content = {
                    Text(
                        text = language.language.languageName,
                        color = Colors.BLACK,
                        style = Font.JibbleTypography.body2,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    if (language.isSelected) {
                        // The weighted Spacer before this icon takes the free width of the
                        // button's row, which pushes the check mark to the right edge.
                        Icon(
                            painter = painterResource(R.images.ic_check_mark),
                            contentDescription = "checkmark",
                            modifier = Modifier.size(24.dp),
                            tint = Colors.GREEN,
                        )
                    }
                },
            )
        }
    }
    // The key is a constant, so loadData runs once when this view enters composition and is not
    // repeated on recomposition, only after the view leaves and enters composition again.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}
