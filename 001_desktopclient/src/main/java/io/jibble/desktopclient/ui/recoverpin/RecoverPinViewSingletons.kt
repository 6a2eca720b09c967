package io.jibble.desktopclient.ui.recoverpin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Each lambda is built once with the object, so callers passing one as a slot get the same
 * instance on every recomposition. Strings and theme colors are read inside the lambda bodies, so
 * they resolve at composition time, not when the object is created. The text lambdas are RowScope
 * receivers to fit row-style slots such as button content; the close icon needs no scope.
 */
internal object RecoverPinViewSingletons {
    /// Enter admin pin text
    private val enterAdminPinText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.kiosk_recover_pin_enter_admin_pin),
            color = JibbleTheme.colors.veryDarkBlue,
            style = Font.jibbleTypography.h6,
        )
    }

    /// The shared instance of the enter admin pin text view.
    val enterAdminPinTextJibbleTracker = enterAdminPinText 
    /// Back text
    private val backText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.action_back),
            color = JibbleTheme.colors.orange,
            style = Font.jibbleTypography.h6,
        )
    }

    /// The shared instance of the back text view.
    val backTextJibbleTracker = backText 
    /// Continue text
    private val continueText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.strings.action_continue),
            color = Color.White,
            style = Font.jibbleTypography.h6,
        )
    }

    /// The shared instance of the continue text view.
    val continueTextJibbleTracker = continueText 
    /// Close Icon
    private val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_close),
            contentDescription = stringResource(R.strings.action_close),
            modifier = Modifier.size(16.dp),
            tint = JibbleTheme.colors.grayBlack90
        )
    }

    /// The shared instance of the close icon view.
    val closeIconJibbleTracker = closeIcon     
}
