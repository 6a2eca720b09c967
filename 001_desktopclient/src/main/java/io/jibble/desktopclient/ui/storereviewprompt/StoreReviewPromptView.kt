/*
 * Shows a fixed-size dialog window over the given window with an image, a title, a text supplied
 * by the view model and up to three buttons. The view model drives it: it loads data when the
 * dialog first appears, supplies the description and button visibility flags, and receives the
 * button clicks, the window close request and the key events.
 */
package io.jibble.desktopclient.ui.storereviewprompt

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun StoreReviewPromptDialogView(viewModel: StoreReviewPromptViewModel, window: ComposeWindow) {
    // The same size is used to place the dialog and to size it, and resizable = false keeps it at
    // 500 by 480 dp.
    val dialogSize = DpSize(500.dp,480.dp)
    // The position is derived from the owning window and the dialog size.
    val state = DialogState(position = calculateDialogPosition(window, dialogSize), size = dialogSize)
    DialogWindow(
        onCloseRequest = { viewModel.closeDialog() },
        title = "",
        state = state,
        undecorated = false,
        resizable = false,
        transparent = false,
        visible = true,
        onKeyEvent = remember(viewModel) { viewModel::onKeyEvent }
    ) {
        StoreReviewPromptContentView(viewModel)
    }
    // The constant key makes loadData run once when this composable enters composition, not on
    // each recomposition.
    LaunchedEffect("onCreate"){
        viewModel.loadData()
    }
}

@Composable
private fun StoreReviewPromptContentView(viewModel: StoreReviewPromptViewModel){
    Column(
        modifier = Modifier
            .background(JibbleTheme.colors.almostWhite)
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the image box whatever height the title, description and buttons leave
        // free, so the image shrinks or grows instead of pushing the text and buttons out of the
        // 480 dp window.
        Box(modifier= Modifier.fillMaxWidth().weight(1f).padding(bottom = 24.dp), contentAlignment = Alignment.Center){
            Image(
                painter = painterResource(R.images.ic_review_prompt),
                contentDescription = "review_prompt",
                modifier = Modifier.fillMaxWidth(1f),

            )
        }
        Text(
            text =  stringResource(R.strings.store_review_prompt_title),
            modifier = Modifier.padding(start=8.dp, end=8.dp, bottom = 16.dp),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.h2
        )
        // Unlike the title, this text is read from the view model on each composition rather than
        // from a string resource.
        Text(
            text =  viewModel.descriptionText,
            modifier = Modifier.padding(start=8.dp, end=8.dp, bottom = 16.dp),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.body1
        )
        // Arrangement.End right-aligns the buttons; each one appears only when its own flag is
        // set, so any mix, including none, can be shown.
        Row(modifier = Modifier.fillMaxWidth().padding(start=8.dp,end=8.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top){
            if(viewModel.mayBeLaterButtonVisibile) {
                // The end padding keeps a gap before the primary button that may follow.
                SecondaryButton(text =  stringResource(R.strings.global_action_may_be_later), onClick = {viewModel.mayBeLater()}, modifier = Modifier.padding(end = 8.dp))
            }
            if(viewModel.writeAReviewButtonVisible) {
                PrimaryButton(text =  stringResource(R.strings.global_action_write_a_review), onClick = {viewModel.writeAReview()})
            }
            if(viewModel.dismissButtonVisible) {
                // Dismiss calls the same closeDialog as the window's close request.
                PrimaryButton(text =  stringResource(R.strings.global_action_dismiss), onClick = {viewModel.closeDialog()})
            }
        }
    }
}
